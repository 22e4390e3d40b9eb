/*
 * Holds a response made of a code, a description and a biz part carrying one preview-limit flag.
 */
package com.iflytek.recinbox.sdk.operation;

import com.google.gson.annotations.SerializedName;



public class TranscriptPreviewsInfo {

    private String code;
    private String desc;
    private BizBean biz;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public BizBean getBiz() {
        return biz;
    }

    public void setBiz(BizBean biz) {
        this.biz = biz;
    }

    @Override
    public String toString() {
        // The nested biz is printed through BizBean.toString, or as null when unset.
        return "TranscriptPreviewsInfo{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", biz=" + biz +
                '}';
    }

    public static class BizBean {
        /**
         * Gson reads this flag only from the key written here, character for character, not from
         * the field name; when that key is absent from the JSON the flag stays false.
         */
        @SerializedName(value = "\u201ctransPreviewLimitStatus\u201d")
        private boolean transPreviewLimitStatus;

        public boolean isTransPreviewLimitStatus() {
            return transPreviewLimitStatus;
        }

        public void setTransPreviewLimitStatus(boolean transPreviewLimitStatus) {
            this.transPreviewLimitStatus = transPreviewLimitStatus;
        }

        @Override
        public String toString() {
            return "BizBean{" +
                    "transPreviewLimitStatus=" + transPreviewLimitStatus +
                    '}';
        }
    }
}
