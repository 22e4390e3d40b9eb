/*
 * Holds a tint color list and mode, each with a flag telling whether it was set; applyTint reads
 * the flags, and clear() resets all four fields.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * 着色信息：颜色列表与着色模式，以及它们是否已设置
 */
public class TintInfo {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintMode;
    public boolean hasTintList;

    public void clear() {
        tintList = null;
        hasTintList = false;
        tintMode = null;
        hasTintMode = false;
    }
}
