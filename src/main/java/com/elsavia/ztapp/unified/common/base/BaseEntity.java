/*
 * Serializable base for data classes; toJsonString renders the instance as JSON through JsonUtils.
 */
package com.elsavia.ztapp.unified.common.base;

import com.elsavia.ztapp.unified.common.utils.JsonUtils;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {
    public String toJsonString() {
        return JsonUtils.toJsonString(this);
    }
}
