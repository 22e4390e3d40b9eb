/*
 * Parses an anonymous-login JSON response. retcode and desc at the root fill the inherited fields,
 * and uid is taken from the nested biz object. Any parse failure is only logged and keeps whatever
 * was set before it, so uid stays null when biz or uid is absent.
 */
package com.iflytek.recinbox.sdk.operation;

import org.json.JSONObject;

import unnamed.Logger2;

public class AnonLoginResult extends BasicInfo {

    private String uid;

    public AnonLoginResult(String jsonStr) {
        try {
            JSONObject jsonRoot = new JSONObject(jsonStr);
            if (!jsonRoot.isNull(OperationTag.retcode)) {
                this.setRetCode(jsonRoot.getString(OperationTag.retcode));
            }

            if (!jsonRoot.isNull(OperationTag.desc)) {
                this.setDesc(jsonRoot.getString(OperationTag.desc));
            }

            if (!jsonRoot.isNull(OperationTag.biz)) {
                // biz is read as text and parsed again, so it may arrive either as a nested object
                // or as a JSON-encoded string.
                String bizJson = jsonRoot.getString(OperationTag.biz);
                JSONObject bizJsonObj = new JSONObject(bizJson);
                //解析uid字段
                if (!bizJsonObj.isNull(OperationTag.uid)) {
                    uid = bizJsonObj.getString(OperationTag.uid);
                }

            }
        } catch (Exception e) {
            Logger2.debug("","",e);
        }
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
