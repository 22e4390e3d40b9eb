/*
 * Plain mutable bean for a recording with eighteen fields and a getter and setter for each;
 * nothing here validates, converts or derives one field from another. Compared with RecordInfo it
 * adds filePath and filesize, drops addressHide, tagInfo and modifyTime, has no order relation or
 * session, and keeps the two UI flags as ordinary fields.
 */
package com.iflytek.recinbox.sdk.h5helper;

import java.io.Serializable;

/**
 * A recording as the H5 order pages see it: the RecordInfo fields plus the file path, the order ids
 * and the file size. Gson writes it to the pages with these field names.
 */
public class H5RecordInfo implements Serializable {
    /**
     * Fixed so that previously serialized instances still deserialize; changing it breaks reading
     * older streams.
     */
    private static final long serialVersionUID = 1L;

    private String fileId;
    /**
     * Has no counterpart in RecordInfo, so it must be filled separately from fileName.
     */
    private String filePath;
    private String fileName;
    private String title;
    private String desc;
    private long date;
    private int duration;
    private String type;
    private String status;
    private String callName;
    private String callNumber;
    private String address;
    private int ringDuration;
    /**
     * Spelled orderid, unlike RecordInfo's orderId, so code that copies between the two beans must
     * map the name by hand.
     */
    private String orderid;
    private String realorderid;
    /**
     * The size is held as text, not a number, and no unit or format is fixed here.
     */
    private String filesize;
    /**
     * Unlike in RecordInfo, this flag and editStatus are not transient, so they travel with Java
     * serialization of this bean.
     */
    private boolean onChoice;
    private boolean editStatus;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRingDuration() {
        return ringDuration;
    }

    public void setRingDuration(int ringDuration) {
        this.ringDuration = ringDuration;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getRealorderid() {
        return realorderid;
    }

    public void setRealorderid(String realorderid) {
        this.realorderid = realorderid;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public boolean isOnChoice() {
        return onChoice;
    }

    public void setOnChoice(boolean onChoice) {
        this.onChoice = onChoice;
    }

    public boolean isEditStatus() {
        return editStatus;
    }

    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
    }
}
