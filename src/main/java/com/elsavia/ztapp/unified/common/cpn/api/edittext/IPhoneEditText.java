/*
 * Adds a phone number getter to the verify-code field contract.
 */
package com.elsavia.ztapp.unified.common.cpn.api.edittext;

public interface IPhoneEditText extends IVerifyCodeEditText {

    /**
     * 将手机号码加密展示
     * @return 加密后的手机号
     */
    String getPhoneNumber();
}
