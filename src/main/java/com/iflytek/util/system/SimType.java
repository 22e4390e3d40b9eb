package com.iflytek.util.system;

/**
 * SIM 卡运营商类型
 */
public enum SimType {
    Null,
    China_Mobile,
    China_Unicom,
    China_Telecom,
    Unknown
}
