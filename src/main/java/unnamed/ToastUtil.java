/*
 * Both methods pass their arguments unchanged to ToastHelper.makeCustomToast and return its Toast;
 * the class can't be instantiated.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * 旧代码使用的 Toast 入口，统一交给 ToastHelper 生成自定义样式的 Toast
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static Toast makeText(Context context, String text, int duration) {
        return ToastHelper.makeCustomToast(context, text, duration);
    }

    public static Toast makeToast(Context context, String text, int duration) {
        return ToastHelper.makeCustomToast(context, text, duration);
    }
}
