/*
 * Holds one signed-in account: a session id, a last login time, several Integer flags and the
 * nested UserInfo. Both account managers store the whole object under "UserAccount" and treat a
 * non-empty sessionId as signed in. Their login methods read userInfo to save the phone number.
 */
package com.elsavia.ztapp.unified.entity.login;

import com.elsavia.ztapp.unified.common.base.BaseEntity;

import java.util.Date;

public class AccountInfo extends BaseEntity {
    /**
     * Login state hangs on this value: isLogin in both managers is true only when it is not empty.
     */
    private String sessionId;
    private Date lastLoginTime;
    private Integer logErrTimes;
    private Integer isReg;
    private String wxUserMark;
    private Integer bindStatus;
    /**
     * May be null; the managers' login then saves the account but leaves the stored phone
     * unchanged.
     */
    private UserInfo userInfo;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Integer getLogErrTimes() {
        return logErrTimes;
    }

    public void setLogErrTimes(Integer logErrTimes) {
        this.logErrTimes = logErrTimes;
    }

    public Integer getIsReg() {
        return isReg;
    }

    public void setIsReg(Integer isReg) {
        this.isReg = isReg;
    }

    public String getWxUserMark() {
        return wxUserMark;
    }

    public void setWxUserMark(String wxUserMark) {
        this.wxUserMark = wxUserMark;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Integer getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(Integer bindStatus) {
        this.bindStatus = bindStatus;
    }
}
