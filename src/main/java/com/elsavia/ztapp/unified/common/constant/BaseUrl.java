/*
 * Groups four base URL strings, one per server environment; each ends with a slash, so relative
 * paths can be appended directly.
 */
package com.elsavia.ztapp.unified.common.constant;

public interface BaseUrl {

    /**
     * 正式环境的 base url
     */
    String PROD = "https://www.unified.example/";

    /**
     * 测试环境的 base url
     */
    String TEST_ENV = "https://test-env.unified.example/";

    /**
     * dev-integ
     */
    String DEV_INTEG = "https://dev-integ-env.unified.example/";

    /**
     * test-integ
     */
    String TEST_INTEG = "https://test-integ-env.unified.example/";
}
