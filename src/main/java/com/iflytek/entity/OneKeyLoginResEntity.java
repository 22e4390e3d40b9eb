/*
 * Fixes BaseEntity's payload type to the nested Biz, which carries a session id and a nested
 * UserInfo holding a numeric user id and a phone string. Both nested classes are plain
 * serializable holders. Callers reach the user through getBiz().getUserInfo(), and either step
 * returns null when it was never set.
 */
package com.iflytek.entity;

import java.io.Serializable;

/**
 * 一键登录接口的返回：{retcode, desc, biz: {sessionId, userInfo: {userId, phone}}}。
 */
public class OneKeyLoginResEntity extends BaseEntity<OneKeyLoginResEntity.Biz> {

    public static class Biz implements Serializable {
        private String sessionId;
        private UserInfo userInfo;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    public static class UserInfo implements Serializable {
        /**
         * A primitive long, so an unset id reads as 0 rather than null.
         */
        private long userId;
        private String phone;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
