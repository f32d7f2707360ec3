/*
 * Holds one send attempt's outcome, defaulting to failure with an empty error.
 */
package sdk.report.network;

/**
 * 上报结果
 */
public final class SendResult {
    public boolean success;
    public String errorRecord;

    public SendResult() {
        success = false;
        errorRecord = "";
    }
}
