package com.qihoo.sdk.report.abtest;

/**
 * The A/B tests of this device at one moment.
 */
public final class ABTestSnapshot {
    public final TestInfo[] tests;

    public ABTestSnapshot(TestInfo[] tests) {
        // A null list becomes an empty array, so callers can loop without a null check.
        this.tests = tests == null ? new TestInfo[0] : tests;
    }

}
