/*
 * Mutable holder for a response's string error code, its description and an integer request type;
 * the setters do no checking.
 */
package unnamed;

public class BaseResponseData {

    private String mErrorCode;
    private String mDesc;
    private int requestType;

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * The string form shows only the error code and description; requestType is left out.
     */
    @Override
    public String toString() {
        return "BaseResponseData{" +
                "mErrorCode='" + mErrorCode + '\'' +
                ", mDesc='" + mDesc + '\'' +
                '}';
    }
}
