/*
 * Parcelable result of a VIP query: a retcode, a desc message and a nested BizBean with membership
 * details. A Parcel is read by position, so each writeToParcel and its matching Parcel constructor
 * must move the same fields in the same order; the outer class writes biz first, then desc, then
 * retcode. The Android framework rebuilds instances through the static CREATOR field, so both
 * classes keep one public and named exactly CREATOR.
 */
package com.iflytek.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VipResultInfo implements Parcelable {

    private BizBean biz;
    private String desc;
    private String retcode;

    public BizBean getBiz() {
        return biz;
    }

    public void setBiz(BizBean biz) {
        this.biz = biz;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // biz may be null; writeParcelable records a null marker, and readParcelable then returns
        // null.
        dest.writeParcelable(this.biz, flags);
        dest.writeString(this.desc);
        dest.writeString(this.retcode);
    }

    public VipResultInfo() {
    }

    protected VipResultInfo(Parcel in) {
        // Passes BizBean's class loader so the nested Parcelable class can be resolved while
        // unmarshalling.
        this.biz = in.readParcelable(BizBean.class.getClassLoader());
        this.desc = in.readString();
        this.retcode = in.readString();
    }

    public static final Parcelable.Creator<VipResultInfo> CREATOR = new Parcelable.Creator<VipResultInfo>() {
        @Override
        public VipResultInfo createFromParcel(Parcel source) {
            return new VipResultInfo(source);
        }

        @Override
        public VipResultInfo[] newArray(int size) {
            // Only allocates the array; its elements stay null.
            return new VipResultInfo[size];
        }
    };

    /**
     * Membership data for the result, written to the Parcel field by field as primitives and
     * strings.
     */
    public static class BizBean implements Parcelable {

        private long activeTime;
        private long inactiveTime;
        private boolean isMemmber;
        private String phone;
        private String vipType;
        private int remainDays;

        public long getRemainTranscriptDuration() {
            return remainTranscriptDuration;
        }

        public void setRemainTranscriptDuration(long remainTranscriptDuration) {
            this.remainTranscriptDuration = remainTranscriptDuration;
        }

        private long remainTranscriptDuration;
        private long totalDuration;

        public long getActiveTime() {
            return activeTime;
        }

        public void setActiveTime(long activeTime) {
            this.activeTime = activeTime;
        }

        public long getInactiveTime() {
            return inactiveTime;
        }

        public void setInactiveTime(long inactiveTime) {
            this.inactiveTime = inactiveTime;
        }

        public boolean isIsMemmber() {
            return isMemmber;
        }

        public void setIsMemmber(boolean isMemmber) {
            this.isMemmber = isMemmber;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getVipType() {
            return vipType;
        }

        public void setVipType(String vipType) {
            this.vipType = vipType;
        }

        public int getRemainDays() {
            return remainDays;
        }

        public void setRemainDays(int remainDays) {
            this.remainDays = remainDays;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.activeTime);
            dest.writeLong(this.inactiveTime);
            // Parcel has no boolean write here, so the flag is stored as one byte, 1 for true and
            // 0 for false; the constructor treats any nonzero byte as true.
            dest.writeByte(this.isMemmber ? (byte) 1 : (byte) 0);
            dest.writeString(this.phone);
            dest.writeString(this.vipType);
            dest.writeInt(this.remainDays);
        }

        public BizBean() {
        }

        /**
         * Each read must match the type written at that position: long, long, byte, string,
         * string, int. Reading one out of place shifts every field after it.
         */
        protected BizBean(Parcel in) {
            this.activeTime = in.readLong();
            this.inactiveTime = in.readLong();
            this.isMemmber = in.readByte() != 0;
            this.phone = in.readString();
            // read in the same order as writeToParcel writes
            this.vipType = in.readString();
            this.remainDays = in.readInt();
        }

        public static final Parcelable.Creator<BizBean> CREATOR = new Parcelable.Creator<BizBean>() {
            @Override
            public BizBean createFromParcel(Parcel source) {
                return new BizBean(source);
            }

            @Override
            public BizBean[] newArray(int size) {
                return new BizBean[size];
            }
        };
    }
}
