/*
 * Adds password show and hide toggling and a forgot-password hook to the verify-code field.
 */
package com.elsavia.ztapp.unified.common.cpn.api.edittext;

public interface IPasswordEditText extends IVerifyCodeEditText {

    /**
     * 展示密码
     */
    void showPassword();

    /**
     * 隐藏密码
     */
    void hidePassword();

    void forgotPassword(ICustomerEditText.ActionCallback callback);
}
