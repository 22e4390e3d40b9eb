/*
 * Contract for a field that shows an image verification code: a click listener that asks for it,
 * hooks for loading, success, failure and finish, and a setter for the Bitmap. The request methods
 * deliver the image through HttpClientUtils.OnStreamCallBack; the token variants also take a
 * TokenCallback.
 */
package com.elsavia.ztapp.unified.common.cpn.api.edittext;

import android.graphics.Bitmap;
import android.view.View;

import com.elsavia.ztapp.unified.common.net.HttpClientUtils;

public interface IGraphicVerifyCodeEditText {

    /**
     * 设置获取图形验证码的点击监听
     * @param listener 监听回调
     */
    void setClickGraphicCodeListener(View.OnClickListener listener);

    /**
     * 成功获取图形验证码
     */
    void successGraphicVerifyCode();

    /**
     * 失败获取图形验证码
     */
    void failedGraphicVerifyCode();

    /**
     * 正在获取图形验证码
     */
    void loadingGraphicVerifyCode();

    /**
     * 结束获取图形验证码
     */
    void finishedGetGraphicVerifyCode(Bitmap bitmap);

    /**
     * 设置图形验证码
     */
    void setGraphicVerifyCode(Bitmap bitmap);

    /**
     * 使用默认的方式获取图形验证码
     */
    void requestGetGraphicVerifyCode(String url, HttpClientUtils.OnStreamCallBack callBack);

    /**
     * 直接获取动态token下的图形验证码
     */
    void requestGetTokenGraphicVerifyCode(HttpClientUtils.OnStreamCallBack callBack, TokenCallback tokenCallback);

    /**
     * 重新获取图形验证码
     */
   void refreshGraphicVerifyCode(HttpClientUtils.OnStreamCallBack callBack, TokenCallback tokenCallback);

    /**
     * Receives the token string tied to a token-based image request.
     */
    interface TokenCallback {
        void onToken(String token);
    }
}
