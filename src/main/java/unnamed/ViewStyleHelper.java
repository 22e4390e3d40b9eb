/*
 * Wraps View.saveAttributeDataForStyleable so that it runs only on API 29 and later, where the
 * method exists; on older versions both methods do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * View 样式相关的兼容调用
 */
public class ViewStyleHelper {

    private ViewStyleHelper() {
    }

    /**
     * 保存样式属性来源（API 29 起供布局检查器使用）
     */
    public static void saveAttributeDataForStyleable(View view, Context context, int[] styleable,
                                                     AttributeSet attrs, TypedArray t,
                                                     int defStyleAttr, int defStyleRes) {
        if (Build.VERSION.SDK_INT >= 29) {
            view.saveAttributeDataForStyleable(context, styleable, attrs, t, defStyleAttr, defStyleRes);
        }
    }

    public static void saveAttributes(View view, Context context, int[] styleable,
                                      AttributeSet attrs, TypedArray t,
                                      int defStyleAttr, int defStyleRes) {
        // saveAttributes is a second name for the same call, with the same arguments in the same
        // order.
        saveAttributeDataForStyleable(view, context, styleable, attrs, t, defStyleAttr, defStyleRes);
    }
}
