/*
 * Shows or hides the soft keyboard for an Activity through the system InputMethodManager.
 */
package com.elsavia.ztapp.unified.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    /**
     * 隐藏键盘
     *
     * @param activity 当前的activity
     */
    public static void hide(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The decor view's window token covers the whole window, so the keyboard is hidden
            // whichever view has focus. Flags 0 means no extra conditions.
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 弹出键盘
     *
     * @param activity 当前activity
     * @param editText 编辑框
     */
    public static void show(Activity activity, EditText editText) {
        // The window is first set to keep the keyboard visible, so the request below is not undone
        // by the window's own soft-input state.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }
}
