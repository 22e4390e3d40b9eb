/*
 * Defines the string result codes the server sends back and a lookup from some of them to Chinese
 * messages shown to the user, read through desc.
 */
package com.elsavia.ztapp.unified.network.code;

import java.util.HashMap;

/**
 * 错误码与提示
 */
public class ResultCode {

    //成功码
    public static final String SUCCESS = "000000";

    /**
     * Code for SMS requests made too often; it is declared apart from the other SMS codes, but the
     * map below still gives it a message.
     */
    public static final String SMS_TOO_FREQUENT = "306000";
    //密码登录
    //图形验证码错误
    public static final String PASSWORD_LOGIN_GRAPHIC_CODE_ERROR = "300001";

    //未绑定微信
    public static final String WX_LOGIN_UNBIND = "800037";

    //绑定微信 手机号已经绑定过微信账号
    public static final String WX_PHONR_ISBIND = "800041";

    //短信验证码为空
    public static final String SMS_NULL_ERROR = "300006";


    //短信验证码
    //验证码错误
    public static final String SMSCODE_ERROR = "300002";

    //验证码错误次数过多
    public static final String SMS_OVERLIMIT_ERROR = "300003";

    //短信验证码不存在或过期
    public static final String SMS_OVERDUE_ERROR = "300004";

    //发送短信失败
    public static final String SMS_POST_ERROR = "300005";

    //输入的手机号不合法
    public static final String PHONE_ERROR = "102001";
    //注册用：手机号已注册
    public static final String REGISTER_PHONE_EXIST = "100005";
    //注册用：手机号未注册
    public static final String REGISTER_PHONE_NOT_EXIST = "100006";

    //    密码登录：参数为空
    public static final String PASSWORD_LOGIN_EMPTY_PARAM = "101001";

    //    正常状态：登录失败
    public static final String PASSWORD_LOGIN_ERROR = "304001";

    //    错误次数达到上限：登录超限
    public static final String PASSWORD_LOGIN_OVERLIMIT_ERROR = "304002";

    //    该账户已被锁定：已被锁定
    public static final String PASSWORD_LOGIN_USER_LOCK = "304003";

    /**
     * Built with double-brace initialisation (an anonymous HashMap subclass filled in its instance
     * initialiser). Only the SMS and password-login failure codes get messages, so SUCCESS,
     * PHONE_ERROR, the register, bind and graphic-code codes and PASSWORD_LOGIN_EMPTY_PARAM have
     * none.
     */
    private static final HashMap<String, String> REGISTER =
            new HashMap<String, String>() {{

                put(SMSCODE_ERROR, "短信验证码错误");
                put(SMS_OVERLIMIT_ERROR, "短信验证码错误次数超出限制");
                put(SMS_OVERDUE_ERROR, "短信验证码过期");
                put(SMS_POST_ERROR, "发送短信失败");
                put(SMS_TOO_FREQUENT, "短信操作过于频繁");
                put(SMS_NULL_ERROR, "验证码错误，请重新输入");

                //密码登录
                put(PASSWORD_LOGIN_ERROR, "账号或密码错误");
                put(PASSWORD_LOGIN_OVERLIMIT_ERROR, "账号或密码错误次数超过限制");
                put(PASSWORD_LOGIN_USER_LOCK, "登录失败次数超过最大限制");
            }};

    public static String desc(String code) {
        // A null code gives "", but a code missing from the map gives null: desc(SUCCESS) returns
        // null.
        return code != null ? REGISTER.get(code) : "";
    }

}
