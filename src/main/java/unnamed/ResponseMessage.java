package unnamed;

/**
 * One code/message pair of a server answer. For the H5 address query the code names the page
 * ("01" order page, "02" order list, "00" login page) and the message is its URL.
 */
public class ResponseMessage {
    private String code;
    private String message;

    public ResponseMessage() {
    }

    public ResponseMessage(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResponseMessage{code='" + code + "', message='" + message + "'}";
    }
}
