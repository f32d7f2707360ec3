package com.qihoo.socialize.quick.base;

import com.qihoo360.accounts.api.auth.AccountReport;

import org.json.JSONObject;

/**
 * A carrier SDK's failed reply, reported as it came.
 */
public class QuickReportInfo implements AccountReport {

    private final JSONObject mResult;

    public QuickReportInfo(JSONObject result) {
        mResult = result;
    }

    @Override
    public String toJson() {
        // A null reply is reported as an empty JSON object, so this never returns null.
        return mResult == null ? "{}" : mResult.toString();
    }
}
