/*
 * Converts between dp and pixels using the device display density, and reports the screen width in
 * either unit.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * 获取手机屏幕宽度
     * @param isDpValue 宽度是否为dp值
     * @return  屏幕宽度
     */
    public static int getScreenWidth(Context context, boolean isDpValue) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        if (!isDpValue) {
            return screenWidth;
        }
        // 获取手机的外部显示的密度与实际的显示密度的比值
        float density = dm.density;
        // Pixels divided by density, truncated: 1080 px at density 3.0 gives 360.
        int dpValue = (int) (screenWidth / density);
        return dpValue;
    }

    /**
     * dp -> px
     */
    public static int dpToPx(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 125 dp at density 2.75 is
        // 343.75, giving 344.
        return (int) (value * scale + 0.5f);
    }
}
