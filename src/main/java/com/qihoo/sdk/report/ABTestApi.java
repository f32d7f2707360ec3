package com.qihoo.sdk.report;

import android.content.Context;

/**
 * Where the stats headers read the A/B tests this device has joined.
 */
public interface ABTestApi {
    String getTestList(Context context);

    /**
     * Unlike getTestList, this may throw, and callers must handle it.
     */
    String getTestForEvent(Context context, String eventName) throws Exception;
}
