package com.qihoo360.accounts.api.auth;

/**
 * Something the SDK reports to the server's log, as JSON text.
 */
public interface AccountReport {

    /**
     * The report as JSON text; QuickReportInfo gives "{}" rather than null.
     */
    String toJson();
}
