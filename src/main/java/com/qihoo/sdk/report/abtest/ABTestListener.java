package com.qihoo.sdk.report.abtest;

/**
 * Told when the A/B tests assigned to this device have changed.
 */
public interface ABTestListener {
    /**
     * Registered on the client through ABTestManager.setListener; take a new snapshot to read the
     * changes.
     */
    void onTestsUpdated();
}
