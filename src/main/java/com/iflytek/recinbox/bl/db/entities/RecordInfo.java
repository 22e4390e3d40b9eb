/*
 * Bean for one recording: it has seventeen serializable data fields, all taken by the full
 * constructor, plus four transient flags. It also carries a lazily loaded Order and the session
 * state that supports it. Once __setDaoSession supplies a DaoSession, getOrder can load the Order
 * whose key is orderId, and update and delete write through the session's RecordInfoDao. getOrder
 * and setOrder keep order, orderId and order__resolvedKey in step, so a cached order is reused
 * until orderId differs from the key it was loaded for. Without a session, update and delete throw
 * DaoException and getOrder never loads.
 */
package com.iflytek.recinbox.bl.db.entities;

import com.iflytek.gen.OrderDao;
import com.iflytek.gen.RecordInfoDao;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;

import unnamed.DaoSession;

/**
 * One recording (table "record_info"), keyed by fileId. type: "0" normal, "1"/"2" incoming/outgoing
 * call, "3" imported. status: "0" new, "1" ready, "2" played. duration and ringDuration are in ms,
 * date and modifyTime in ms since the epoch. The order is joined on orderId. Instances travel in
 * intent extras, so the session fields are transient.
 */
public class RecordInfo implements Serializable {
    /**
     * Fixed so that previously serialized instances still deserialize; changing it makes reading
     * older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String fileId;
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
    private int addressHide;
    private int ringDuration;
    private String tagInfo;
    /**
     * Key read by getOrder. Changing it with setOrderId leaves order untouched, but the next
     * getOrder with a session sees the mismatch and reloads.
     */
    private String orderId;
    /**
     * A separate field from orderId; getOrder and setOrder never read or write it.
     */
    private String realorderid;
    private long modifyTime;

    /** Not stored: list selection and edit state, and the recognizer's task flags. */
    private transient boolean onChoice;
    /**
     * Like the other transient flags, it is not written by Java serialization and reads back as
     * false on a deserialized copy.
     */
    private transient boolean editStatus;
    private transient boolean autoTask;
    private transient boolean localTask;

    /** Order joined on orderId. */
    private Order order;
    /**
     * Key the cached order was loaded or set for. Being transient it is null after deserialization
     * while order is not, so a later attached session with a non-null orderId reloads the order.
     */
    private transient String order__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RecordInfoDao myDao;

    public RecordInfo() {
    }

    /**
     * Sets only the data fields. The order, the transient flags and the session stay unset, so
     * getOrder returns null until setOrder is called or a session loads it.
     */
    public RecordInfo(String fileId, String fileName, String title, String desc, long date,
                      int duration, String type, String status, String callName, String callNumber,
                      String address, int addressHide, int ringDuration, String tagInfo,
                      String orderId, String realorderid, long modifyTime) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.title = title;
        this.desc = desc;
        this.date = date;
        this.duration = duration;
        this.type = type;
        this.status = status;
        this.callName = callName;
        this.callNumber = callNumber;
        this.address = address;
        this.addressHide = addressHide;
        this.ringDuration = ringDuration;
        this.tagInfo = tagInfo;
        this.orderId = orderId;
        this.realorderid = realorderid;
        this.modifyTime = modifyTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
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

    public int getAddressHide() {
        return addressHide;
    }

    public void setAddressHide(int addressHide) {
        this.addressHide = addressHide;
    }

    public int getRingDuration() {
        return ringDuration;
    }

    public void setRingDuration(int ringDuration) {
        this.ringDuration = ringDuration;
    }

    public String getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRealorderid() {
        return realorderid;
    }

    public void setRealorderid(String realorderid) {
        this.realorderid = realorderid;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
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

    public boolean isAutoTask() {
        return autoTask;
    }

    public void setAutoTask(boolean autoTask) {
        this.autoTask = autoTask;
    }

    public boolean isLocalTask() {
        return localTask;
    }

    public void setLocalTask(boolean localTask) {
        this.localTask = localTask;
    }

    /**
     * To-one relationship, loaded when first read after the orderId changed. A detached record
     * (for example one passed in an intent) keeps the order it was given.
     */
    public Order getOrder() {
        // Reads orderId once so that the resolved check and the load use the same key.
        String __key = this.orderId;
        // Resolved means both keys are null or they are equal. For example, orderId "A" with a
        // resolved key of "B" forces a load of "A", and a null orderId with a resolved key of "A"
        // forces a load with a null key.
        boolean resolved = order__resolvedKey == null ? __key == null : order__resolvedKey.equals(__key);
        // Without a session nothing loads, so a detached record returns whatever order it holds
        // even if orderId has since changed.
        if (daoSession != null && !resolved) {
            OrderDao targetDao = daoSession.getOrderDao();
            // The load runs outside the lock, so two threads may both load; whichever assigns last
            // wins, and it assigns the order together with its key.
            Order orderNew = targetDao.load(__key);
            synchronized (this) {
                order = orderNew;
                order__resolvedKey = __key;
            }
        }
        return order;
    }

    public void setOrder(Order order) {
        synchronized (this) {
            this.order = order;
            // orderId follows the order object, so setOrder(null) clears both. The key is marked
            // resolved, so the next getOrder returns this order without loading.
            orderId = order == null ? null : order.getOrderid();
            order__resolvedKey = orderId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        // myDao is null until a non-null session is given, and again after null is given; the
        // check turns that into a DaoException rather than a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Same detachment check as update.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches: both fields become null, getOrder stops loading, and update and
        // delete throw.
        myDao = daoSession != null ? daoSession.getRecordInfoDao() : null;
    }

    @Override
    public String toString() {
        // Prints ten fields. The call name and number, address, addressHide, ringDuration,
        // tagInfo, realorderid, the order and the transient flags are all left out.
        return "RecordInfo{" +
                "fileId='" + fileId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", date=" + date +
                ", duration=" + duration +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", orderId='" + orderId + '\'' +
                ", modifyTime=" + modifyTime +
                '}';
    }
}
