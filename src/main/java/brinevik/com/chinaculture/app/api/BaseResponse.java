package brinevik.com.chinaculture.app.api;

/**
 * Read-only result code and message; they stay 0 and null unless filled reflectively.
 */
public class BaseResponse {

    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
