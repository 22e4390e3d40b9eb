package com.elsavia.ztapp.unified.common.cpn.api.edittext;

import android.text.style.ClickableSpan;

/**
 * Error display for a field; the color is passed as text, not as a color int.
 */
public interface IErrorMessage {

    void showError(CharSequence error);

    /**
     * 展示带按钮的错误信息
     * @param message 错误信息
     * @param color 错误信息颜色
     * @param listener 监听
     */
    void showErrorWithButton(CharSequence message,CharSequence color, ClickableSpan listener);

    void clearError();
}
