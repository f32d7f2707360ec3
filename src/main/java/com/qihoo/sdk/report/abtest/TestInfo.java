package com.qihoo.sdk.report.abtest;

import android.os.Bundle;

/**
 * One A/B test the device is in: the test, the plan (variant) it was given, that plan's
 * variables and the metrics the test watches.
 */
public class TestInfo {
    public String testName;
    public String testId;
    public String planName;
    public String planId;
    public int planIndex;
    public boolean isJoinTest;
    public Bundle vars;
    public String[] metric;

    @Override
    public String toString() {
        // Shows ids only, e.g. "t1:p2 joined"; names, variables and metrics are left out.
        return testId + ":" + planId + (isJoinTest ? " joined" : "");
    }
}
