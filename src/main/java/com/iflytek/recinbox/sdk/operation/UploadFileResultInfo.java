/*
 * Holds one upload step's result, extending BasicInfo with size limits, an order id, a last index
 * and an uploaded size.
 */
package com.iflytek.recinbox.sdk.operation;

/**
 * 文件上传结果
 *
 */
public class UploadFileResultInfo extends BasicInfo {
    /**
     * All five are strings, so sizes and the index must be parsed before any arithmetic; unset
     * ones are null.
     */
    private String maxUpSize;
    private String blockSize;
    private String orderid;
    private String lastIndex;
    private String uploadedSize;

    /**
     * Accessor names are all lower case after get or set, so they differ from the camel-case
     * fields, and bean introspection sees properties such as maxupsize rather than maxUpSize.
     */
    public String getMaxupsize() {
        return maxUpSize;
    }

    public void setMaxupsize(String maxupsize) {
        this.maxUpSize = maxupsize;
    }

    public String getBlocksize() {
        return blockSize;
    }

    public void setBlocksize(String blocksize) {
        this.blockSize = blocksize;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getLastindex() {
        return lastIndex;
    }

    public void setLastindex(String lastindex) {
        this.lastIndex = lastindex;
    }

    public String getUploadedsize() {
        return uploadedSize;
    }

    public void setUploadedsize(String uploadedsize) {
        this.uploadedSize = uploadedsize;
    }

    @Override
    public String toString() {
        // retCode is inherited from BasicInfo.
        return "UploadFileResultInfo{" +
                "maxupsize='" + maxUpSize + '\'' +
                ", blockSize='" + blockSize + '\'' +
                ", orderid='" + orderid + '\'' +
                ", lastIndex='" + lastIndex + '\'' +
                ", uploadedsize='" + uploadedSize + '\'' +
                "retCode='" + retCode + '\'' +
                '}';
    }
}
