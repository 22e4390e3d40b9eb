/*
 * Applies a TintInfo to a Drawable as a PorterDuffColorFilter and resets drawables whose state
 * needs resetting on API 21. applyTint takes the list's color for the given state, falling back to
 * the list's default color, and uses SRC_IN when no mode is set. fixDrawable goes through
 * wrappers, layers and containers down to the drawables it resets. The instance from get() serves
 * only getTintList, which always returns null; the other two methods are static.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.core.graphics.drawable.WrappedDrawable;

/**
 * 把 TintInfo 应用到 Drawable 上（以颜色过滤器实现着色）
 */
public class TintApplier {
    private static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
    private static TintApplier instance;

    public static synchronized TintApplier get() {
        if (instance == null) {
            instance = new TintApplier();
        }
        return instance;
    }

    /**
     * 资源自带的默认着色。只有 AppCompat 内置的控件图片带默认着色，应用自己的资源没有，返回 null
     */
    public ColorStateList getTintList(Context context, int resId) {
        return null;
    }

    public static void applyTint(Drawable drawable, TintInfo tint, int[] state) {
        if (drawable == null || tint == null) {
            return;
        }
        if (tint.hasTintList || tint.hasTintMode) {
            ColorStateList tintList = tint.hasTintList ? tint.tintList : null;
            // A mode that is flagged as set but is null also falls back to SRC_IN.
            PorterDuff.Mode tintMode = tint.hasTintMode && tint.tintMode != null ? tint.tintMode : DEFAULT_MODE;
            if (tintList == null) {
                // This is the case of a mode without a list: there is no color to apply, so the
                // filter is removed.
                drawable.setColorFilter(null);
            } else {
                // Example: a list with red for pressed and grey as its default gives red when
                // state contains state_pressed, and grey otherwise.
                int color = tintList.getColorForState(state, tintList.getDefaultColor());
                drawable.setColorFilter(new PorterDuffColorFilter(color, tintMode));
            }
        } else {
            drawable.clearColorFilter();
        }
        if (Build.VERSION.SDK_INT <= 23) {
            // 旧版本上颜色过滤器不会自动刷新
            drawable.invalidateSelf();
        }
    }

    /**
     * API 21 上 DrawableContainer 的状态需要重新设置一次才能正确显示
     */
    public static void fixDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (Build.VERSION.SDK_INT == 21 && "android.graphics.drawable.VectorDrawable".equals(drawable.getClass().getName())) {
            int[] state = drawable.getState();
            if (state == null || state.length == 0) {
                // Setting a different state first and then restoring the original makes the
                // drawable see a state change: an empty state is swapped with checked, and any
                // other state with empty.
                drawable.setState(new int[]{android.R.attr.state_checked});
            } else {
                drawable.setState(new int[0]);
            }
            drawable.setState(state);
        } else if (drawable instanceof WrappedDrawable) {
            fixDrawable(((WrappedDrawable) drawable).getWrappedDrawable());
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layer = (LayerDrawable) drawable;
            for (int i = 0; i < layer.getNumberOfLayers(); i++) {
                fixDrawable(layer.getDrawable(i));
            }
        } else if (drawable instanceof DrawableContainer) {
            fixDrawable(drawable.getCurrent());
        }
    }
}
