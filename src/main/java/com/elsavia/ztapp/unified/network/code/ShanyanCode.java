/*
 * Integer callback codes for a one-key login SDK, kept as interface constants so callers can
 * compare the codes a callback reports against them.
 */
package com.elsavia.ztapp.unified.network.code;

public interface ShanyanCode {

    /*********************回调参数重点关注以下常量 ***************************/
    //成功获取LoginToken码
    int SUCCESS_TOKEN = 1000;

    //点击关闭按钮或者点击非授权页面的其他区域
    int CLOSE_OPERATOR = 1001;

    //成功初始化SDK
    int SUCCESS_INIT = 1022;

    //	成功接收到输入账密后获取LoginToken码
    int SUCCESS_VERIFIED_TOKEN = 2000;

    //当前运营商环境下调起一键登录后，用户切换账号时（不允
    //许用户切换账号），调用输入账密功能时回调
    int CANCEL_ONE_LOGIN = 1011;
}
