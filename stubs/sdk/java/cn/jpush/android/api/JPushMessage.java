// Stand-in for JPush's JPushMessage: the result of an alias operation.
package cn.jpush.android.api;

public class JPushMessage {

    private final int errorCode;
    private final String alias;
    private final int sequence;

    public JPushMessage(int errorCode, String alias, int sequence) {
        this.errorCode = errorCode;
        this.alias = alias;
        this.sequence = sequence;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{alias='" + alias + "', sequence=" + sequence + ", errorCode=" + errorCode + "}";
    }
}
