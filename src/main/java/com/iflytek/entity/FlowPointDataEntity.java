/*
 * Serializable record of one flow event: strings for flow key, event id, description, creation
 * time and system info, an error flag and a ValueTypes.Value held in dic. Every field is a plain
 * get/set pair with no checks, so any reference may be null, and isError starts false.
 */
package com.iflytek.entity;

import java.io.Serializable;

import unnamed.ValueTypes;

public class FlowPointDataEntity implements Serializable {
    private String          flowKey;
    private String          eventid;
    private String          desc;
    private ValueTypes.Value dic;
    private boolean         isError;
    private String          createTime;
    private String          sysInfo;

    public String getFlowKey() {
        return flowKey;
    }

    public void setFlowKey(String flowKey) {
        this.flowKey = flowKey;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ValueTypes.Value getDic() {
        return dic;
    }

    public void setDic(ValueTypes.Value dic) {
        this.dic = dic;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * The accessor pair is isError/setError, so JavaBeans introspection sees a boolean property
     * named error rather than isError.
     */
    public void setError(boolean error) {
        isError = error;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSysInfo() {
        return sysInfo;
    }

    public void setSysInfo(String sysInfo) {
        this.sysInfo = sysInfo;
    }
}
