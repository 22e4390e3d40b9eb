/*
 * Carries a transcript result response: a code, a description and a biz part with the language,
 * dialect, file path, format, status, creation time and transcript text. It only stores values
 * through getters and setters and checks nothing.
 */
package com.iflytek.recinbox.sdk.operation;

public class TranscriptResultInfo {

    private String code;
    private String desc;
    /**
     * Null until set, so callers must null-check it before reading the transcript fields.
     */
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
        return "TranscriptResultInfo{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", biz=" + biz +
                '}';
    }

    public static class BizBean {

        /**
         * Language, dialect and status are plain ints whose codes are not interpreted here; an
         * unset one reads as 0, so 0 cannot be told apart from absent.
         */
        private int transcriptLanguage;
        private int dialects;
        private String filePath;
        /**
         * Declared as Object, so any value can be stored; callers must check its runtime type
         * before casting.
         */
        private Object fileFormat;
        private int status;
        /**
         * Kept as a long with no conversion, so its unit is whatever the sender used.
         */
        private long createTime;
        /**
         * Null until set; nothing here splits or parses the text.
         */
        private String transcriptResult;

        public int getTranscriptLanguage() {
            return transcriptLanguage;
        }

        public void setTranscriptLanguage(int transcriptLanguage) {
            this.transcriptLanguage = transcriptLanguage;
        }

        public int getDialects() {
            return dialects;
        }

        public void setDialects(int dialects) {
            this.dialects = dialects;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public Object getFileFormat() {
            return fileFormat;
        }

        public void setFileFormat(Object fileFormat) {
            this.fileFormat = fileFormat;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getTranscriptResult() {
            return transcriptResult;
        }

        public void setTranscriptResult(String transcriptResult) {
            this.transcriptResult = transcriptResult;
        }

        @Override
        public String toString() {
            return "BizBean{" +
                    "transcriptLanguage=" + transcriptLanguage +
                    ", dialects=" + dialects +
                    ", filePath='" + filePath + '\'' +
                    ", fileFormat=" + fileFormat +
                    ", status=" + status +
                    ", createTime=" + createTime +
                    ", transcriptResult='" + transcriptResult + '\'' +
                    '}';
        }
    }
}
