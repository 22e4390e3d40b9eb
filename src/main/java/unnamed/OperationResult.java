package unnamed;

import com.iflytek.recinbox.sdk.operation.IOperationResult;

/**
 * Answer of the transcript query (op 4010). Its getters carry other names than their values:
 * getUserId is the retcode, getSid the desc, getResultCode the result timestamp and getPhone the
 * transcript content (a JSON array string).
 */
public class OperationResult implements IOperationResult {
    /** retcode */
    private String userId;
    /** desc */
    private String sid;
    /** biz timestamp */
    private String resultCode;
    /** biz content */
    private String phone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "OperationResult{retcode='" + userId + "', desc='" + sid + "', timestamp='" + resultCode + "'}";
    }
}
