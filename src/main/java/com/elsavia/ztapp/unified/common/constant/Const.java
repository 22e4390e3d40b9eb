/*
 * Holds the default app display name as a shared string constant.
 */
package com.elsavia.ztapp.unified.common.constant;

public interface Const {

    /**
     * 默认的应用名称
     */
    String DEFAULT_APP_DISPLAY_NAME = "示例应用";
}
