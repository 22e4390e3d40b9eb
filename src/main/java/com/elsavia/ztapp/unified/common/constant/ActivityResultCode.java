/*
 * Shares one int code constant, value 1, through a constant interface.
 */
package com.elsavia.ztapp.unified.common.constant;

public interface ActivityResultCode {

    /**
     * 返回手机号码
     */
    int RETURN_PHONE = 0x1;
}
