/*
 * Reply holding retcode and desc as strings. It extends nothing, so its lower-case retcode is a
 * separate field from BasicInfo's retCode.
 */
package com.iflytek.recinbox.sdk.operation;

/**
 * Answer of the VIP order submission (op 4022): {retcode, desc}; "000000" submitted.
 */
public class VipSubmitOrderResult {
    private String retcode;
    private String desc;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Prints both fields as they are, including the text null when unset.
        return "VipSubmitOrderResult{retcode='" + retcode + "', desc='" + desc + "'}";
    }
}
