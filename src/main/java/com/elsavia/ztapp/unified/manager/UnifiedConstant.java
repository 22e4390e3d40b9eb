package com.elsavia.ztapp.unified.manager;

/**
 * String constants for intent keys, action types and event ids.
 */
public class UnifiedConstant {

    public static final String ISREG = "isreg";
    public static final String WX_LOGIN_ACTION = "wx_login_action";
    public static final String WX_LOGIN_ENTITY = "wx_login_entity";

    //已注册(登录)
    public static String ZT_APP00001 = "ZTAPP00001";//已注册(登录)
    //新注册(登录)
    public static String ZT_APP00002 = "ZTAPP00002";//新注册(登录)
    //获取短信验证码
    public static String ZT_APP00003 = "ZTAPP00003";//获取短信验证码
    //登录成功
    public static String ZT_APP00004 = "ZTAPP00004";//登录成功
    //登录失败
    public static String ZT_APP00005 = "ZTAPP00005";//登录失败
    //注册成功
    public static String ZT_APP00006 = "ZTAPP00006";//注册成功
    //注册失败
    public static String ZT_APP00007 = "ZTAPP00007";//注册失败
    //忘记密码修改密码成功
    public static String ZT_APP00008 = "ZTAPP00008";//忘记密码修改密码成功
    //忘记密码修改密码失败
    public static String ZT_APP00009 = "ZTAPP00009";//忘记密码修改密码失败
    //忘记密码，修改账号密码操作成功
    public static String ZT_APP00010 = "ZTAPP00010";//忘记密码，修改账号密码操作成功
    //快捷登录成功
    public static String ZT_APP00011 = "ZTAPP00011";//快捷登录成功
    //快捷登录失败
    public static String ZT_APP00012 = "ZTAPP00012";//快捷登录失败
    //离线，被踢下线 session 过期
    public static String ZT_APP00013 = "ZTAPP00013";//离线，被踢下线 session 过期
    //点击上报
    public static String ZT_APP00014 = "ZTAPP00014";//点击上报
    //页面上报
    public static String ZT_APP00015 = "ZTAPP00015";//页面上报
    //绑定手机号
    public static String ZT_APP00016 = "ZTAPP00016";//绑定手机号
    //快捷登录获取token
    public static String ZT_APP00017 = "ZTAPP00017";//快捷登录获取token
    //获取图形验证码
    public static String ZT_APP00018 = "ZTAPP00018";//获取图形验证码

    public static final String ID = "id";
    /**
     * Also non-final, like the ZT_APP ids.
     */
    public static String MID_ZTAPP01 = "ZTAPP01";

    public static String BIZ_GROUP = "bizgroup";
    public static String TYPE = "type";
    public static final String RECOMMEND = "recommend";

}
