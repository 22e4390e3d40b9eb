/*
 * Builds Toasts that show the given text in a custom layout, centred on screen and shifted
 * vertically. The plain method reads the shift from a dimension resource and delegates. Neither
 * method shows the toast, so the caller must call show.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;

/**
 * Toast帮助类
 */

public class ToastHelper {

    /**
     * 生成自定义Toast
     * @param context 上下文
     * @param text 标题
     * @param duration 持续时间
     */
    public static Toast makeCustomToast(Context context, String text, int duration) {
        // getDimension returns pixels as a float, which is truncated here to an int offset.
        int  offsety = (int)context.getResources().getDimension(R.dimen.toast_custom_offsety);
        return makeCustomToastWithOffset(context, text, duration, offsety);
    }


    /**
     * 生成自定义Toast,带位置偏移量参数
     * @param context 上下文
     * @param text 标题
     * @param duration 持续时间
     * @param offsety 纵向偏移量
     */
    @SuppressLint({ "ShowToast", "InflateParams" })
    public static Toast makeCustomToastWithOffset(
            Context context, String text, int duration, int offsety) {
        // makeText supplies the duration. Its default view is then replaced by the custom layout,
        // which is why the text is set again on that layout's title view.
        Toast toast = Toast.makeText(context, text, duration);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView titleTextView = (TextView)view.findViewById(R.id.custom_toast_title);
        titleTextView.setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, offsety);
        return toast;
    }
}
