package com.iflytek.recinbox.sdk.operation;

/**
 * Numeric operation identifiers. Interface fields are implicitly public static final. Codes are
 * grouped by thousands: 1xxx files, orders and config, 2xxx account, 3xxx prompts, 4xxx user data
 * and state.
 */
public interface OperationCode {
    final static int UNDEFINE = 0; //operation undefined
    final static int uploadFile = 1001; //上传文件
    final static int uploadOrder = 1002; //上传订单
    final static int getOrderList = 1005; //获取订单列表
    final static int getNotice = 1010; //获取系统通知消息
    final static int GET_MODEL_CONFIG = 1016;  // 获取配置
    final static int getPrompt = 3001;

    //用户帐号操作
    final static int login = 2001; //用户登录
    final static int register = 2002; //注册
    final static int verifycode = 2003; //验证码验证
    final static int GET_SMS_CODE = 2005; //验证码获取
    final static int anonLogin = 2006;//匿名登陆

    final static int getVipData = 4023;//获取VIP信息
    final static int vipSubmitOrder = 4022;//VIP信息提交
    final static int getTxtData = 4010;//获取用户转写文本数据
    final static int getUserLongCard = 4011;//获取用户长语次卡内数据
    final static int getBubbleData = 4001;//获取气泡信息

    final static int userPushState = 4025;//用户推送状态上传
    final static int userPullState = 4026;//用户拖拽状态上传
    final static int uerImportState = 4027;//用户引导状态上传

}
