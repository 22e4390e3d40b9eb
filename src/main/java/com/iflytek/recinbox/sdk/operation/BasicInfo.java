/*
 * Base result holding retCode and desc, both protected so that subclasses can read and set them
 * directly.
 */
package com.iflytek.recinbox.sdk.operation;

/**
 * Common answer of an operation: the server's retcode and desc.
 */
public class BasicInfo implements IOperationResult {
    protected String retCode;
    protected String desc;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so each subclass prints under its own simple name without
        // overriding this method.
        return getClass().getSimpleName() + "{retCode='" + retCode + "', desc='" + desc + "'}";
    }
}
