/*
 * Names the custom HTTP request header keys and the platform value; HttpClientUtils.commonHeader
 * sends X_PLATFORM with PLATFORM on every connection it prepares.
 */
package com.elsavia.ztapp.unified.common.constant;

public interface RequestHeader {

    /**
     * 系统类型的key
     */
    String X_PLATFORM = "X-Platform";

    /**
     * 渠道
     */
    String X_CHANNEL = "X-Channel";

    /**
     * 一级部门key
     */
    String X_BIZ_ID = "X-Biz-Id";

    /**
     * 二级部门key
     */
    String X_BIZ_UNIT_ID = "X-Biz-Unit-Id";

    /**
     * 三级部门key
     */
    String X_BIZ_GROUP_ID = "X-Biz-Group-Id";

    /**
     * android 系统类型
     */
    String PLATFORM = "Android";

}
