/*
 * Two int codes for binding state: 1 when bound, 2 when not.
 */
package com.elsavia.ztapp.unified.common.constant;

public interface WxBindStatus {

    /**
     * 已绑定
     */
    int BOUND = 0x01;

    /**
     * 未绑定
     */
    int UNBIND = 0x02;
}
