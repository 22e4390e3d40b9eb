/*
 * Carries a list of ResponseMessage entries next to the return code and description inherited from
 * BasicInfo.
 */
package com.iflytek.recinbox.sdk.operation;

import java.util.List;

import unnamed.ResponseMessage;

public class GetUrlResultInfo extends BasicInfo {
    private List<ResponseMessage> infos;

    public List<ResponseMessage> getInfos() {
        return infos;
    }

    public void setInfos(List<ResponseMessage> infos) {
        this.infos = infos;
    }
}
