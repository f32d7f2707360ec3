package app.common.pay.model;

import java.util.Map;

/**
 * The result map of an Alipay payment: its status code, result text and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * The memo, Alipay's words on the outcome, falling back to the raw result.
     */
    public String getResultInfo() {
        // An empty memo counts as missing. The result returned in its place may itself be null.
        return memo != null && !memo.isEmpty() ? memo : result;
    }
}
