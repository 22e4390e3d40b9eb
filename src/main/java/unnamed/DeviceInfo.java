package unnamed;

/**
 * What the requests tell the servers about this device and user (the "base" block of
 * RequestParams): app id, APN type, IMEI/IMSI, user agent, uid, version, os, channel (df) and the
 * member state read from op 4023.
 */
public class DeviceInfo {

    /** Network type of the APN, sent as its name. */
    public enum ApnType {
        none, wifi, mobile, unknown
    }

    private String aid = "";
    private ApnType apnType = ApnType.unknown;
    private String imei = "";
    private String imsi = "";
    private String userAgent = "";
    private String uid = "";
    private String version = "";
    private String osId = "Android";
    private String df = "";
    private volatile boolean member;
    private volatile String vipType;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid == null ? "" : aid;
    }

    public ApnType getApnType() {
        return apnType;
    }

    public void setApnType(ApnType apnType) {
        this.apnType = apnType == null ? ApnType.unknown : apnType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei == null ? "" : imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi == null ? "" : imsi;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOsId() {
        return osId;
    }

    public void setOsId(String osId) {
        this.osId = osId;
    }

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df == null ? "" : df;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    /** Same state as {@link #isMember()}. */
    public boolean isVip() {
        return member;
    }

    /** Same state as {@link #setMember(boolean)}. */
    public void setVip(boolean vip) {
        this.member = vip;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    @Override
    public String toString() {
        return "DeviceInfo{aid='" + aid + "', apn=" + apnType + ", ua='" + userAgent + "', version='"
                + version + "', df='" + df + "', member=" + member + ", vipType='" + vipType + "'}";
    }
}
