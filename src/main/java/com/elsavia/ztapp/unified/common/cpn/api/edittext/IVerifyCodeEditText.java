package com.elsavia.ztapp.unified.common.cpn.api.edittext;

import android.view.View;

public interface IVerifyCodeEditText {

    /**
     * 设置"重新获取"显示的文字
     *
     * @param text 要显示的文字
     */
    void setResendText(String text);

    /**
     * 设置发送验证码点击的监听
     * @param listener 监听
     */
    void setClickSendVerifyCodeListener(View.OnClickListener listener);

    /**
     * 禁用 发送验证码的功能
     */
    void disableSendVerifyCode();

    /**
     * 开启 发送验证码的功能
     */
    void enableSendVerifyCode();

    /**
     * 切换 发送验证码的功能
     */
    void toggleSendVerifyCode();

    /**
     * 切换 重新发送验证码的功能
     */
    void toggleResendVerifyCode();

    /**
     * 适配 发送验证码的按钮 在UI界面的位置
     */
    void adaptUISendVerifyCodeButton();
}
