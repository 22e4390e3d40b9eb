/*
 * Wraps a TypedArray so that color lists and drawables given as resource references load through
 * AppCompatResources, while plain values come from the array itself. The caller must call
 * recycle() when done, which recycles the wrapped array. getWrappedTypedArray and
 * getWrappedTypeArray return the same array.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * TypedArray 的包装：颜色列表与图片通过 AppCompatResources 读取（支持 AppCompat 的矢量图与主题色）
 */
public class TintTypedArray {
    private final Context context;
    private final TypedArray wrapped;

    private TintTypedArray(Context context, TypedArray array) {
        this.context = context;
        this.wrapped = array;
    }

    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs,
                                                        int defStyleAttr, int defStyleRes) {
        // The context is kept for the AppCompatResources lookups in the getters.
        return new TintTypedArray(context,
                context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public TypedArray getWrappedTypedArray() {
        return wrapped;
    }

    public TypedArray getWrappedTypeArray() {
        return wrapped;
    }

    public boolean hasValue(int index) {
        return wrapped.hasValue(index);
    }

    public int getResourceId(int index, int defValue) {
        return wrapped.getResourceId(index, defValue);
    }

    public int getInt(int index, int defValue) {
        return wrapped.getInt(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        // Tries the referenced resource first; with no reference (id 0), or when AppCompat returns
        // null, it falls back to the array's own value, which also covers inline colors.
        if (wrapped.hasValue(index)) {
            int resourceId = wrapped.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return wrapped.getColorStateList(index);
    }

    public Drawable getDrawable(int index) {
        if (wrapped.hasValue(index)) {
            int resourceId = wrapped.getResourceId(index, 0);
            if (resourceId != 0) {
                // Unlike getColorStateList, a null from AppCompatResources is returned as is,
                // without falling back to the array.
                return AppCompatResources.getDrawable(context, resourceId);
            }
        }
        return wrapped.getDrawable(index);
    }

    /**
     * 只有属性引用了资源时才返回图片，否则返回 null
     */
    public Drawable getDrawableIfKnown(int index) {
        if (wrapped.hasValue(index)) {
            int resourceId = wrapped.getResourceId(index, 0);
            if (resourceId != 0) {
                return AppCompatResources.getDrawable(context, resourceId);
            }
        }
        // An inline value or a missing attribute gives null here, where getDrawable would read it
        // from the array.
        return null;
    }

    public void recycle() {
        wrapped.recycle();
    }
}
