/*
 * Two-level result bean: the outer object holds code and desc, and the nested static BizBean holds
 * the single audioPath.
 */
package com.iflytek.recinbox.sdk.operation;

/**
 * Answer of the one-minute audio path query: {code, desc, biz:{audioPath}}.
 */
public class AudioPathResultInfo {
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
        // Prints audioPath as null when biz is absent, so logging a reply that has no biz does not
        // throw.
        return "AudioPathResultInfo{code='" + code + "', desc='" + desc + "', audioPath='"
                + (biz == null ? null : biz.audioPath) + "'}";
    }

    /**
     * Static, so an instance can exist without an outer AudioPathResultInfo.
     */
    public static class BizBean {
        private String audioPath;

        public String getAudioPath() {
            return audioPath;
        }

        public void setAudioPath(String audioPath) {
            this.audioPath = audioPath;
        }
    }
}
