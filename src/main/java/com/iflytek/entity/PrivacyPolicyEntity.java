/*
 * Nested bean tree for a privacy policy payload: the outer object holds a BizBean, which holds a
 * list of ProtocalInformationsBean entries, each with a link, an int type and a version string.
 * There are only get/set pairs, so nothing is filled or checked here and every reference starts
 * null.
 */
package com.iflytek.entity;

import java.util.List;

public class PrivacyPolicyEntity {

    private BizBean biz;

    public BizBean getBiz() {
        return biz;
    }

    public void setBiz(BizBean biz) {
        this.biz = biz;
    }

    public static class BizBean {
        /**
         * The setter stores the list as given and the getter returns that same reference, so
         * changes made through either are seen by both.
         */
        private List<ProtocalInformationsBean> protocalInformations;

        public List<ProtocalInformationsBean> getProtocalInformations() {
            return protocalInformations;
        }

        public void setProtocalInformations(List<ProtocalInformationsBean> protocalInformations) {
            this.protocalInformations = protocalInformations;
        }

        public static class ProtocalInformationsBean {

            private String protocalLink;
            /**
             * An int field, so it reads 0 until set, and the getter cannot tell "unset" from a
             * real 0.
             */
            private int protocalType;
            private String protocalVersion;

            public String getProtocalLink() {
                return protocalLink;
            }

            public void setProtocalLink(String protocalLink) {
                this.protocalLink = protocalLink;
            }

            public int getProtocalType() {
                return protocalType;
            }

            public void setProtocalType(int protocalType) {
                this.protocalType = protocalType;
            }

            public String getProtocalVersion() {
                return protocalVersion;
            }

            public void setProtocalVersion(String protocalVersion) {
                this.protocalVersion = protocalVersion;
            }
        }
    }
}
