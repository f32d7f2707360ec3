/*
 * Answers test queries from either local preferences or a ContentProvider, chosen by useProvider.
 * getTestList returns the raw joined-test list string. getTestForEvent also fetches the cached
 * test definitions JSON and hands both strings to matchTest. matchTest finds the first unflagged
 * test whose metric list names the event and returns its planId and testId as JSON, provided that
 * test is in the joined list. appKey, and providerUri when useProvider is set, are read on every
 * call and need to be set beforehand.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.sdk.report.ABTestApi;

import abtest.client2.ABTestPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Test source read from local preferences or from a ContentProvider
 *
 */
public final class RemoteTestSource implements ABTestApi {

    /**
     * When set, a matched test carries "isTest": true
     */
    public boolean testFlag;
    /**
     * true: use ContentProvider to fetch test info
     * false: read test info from local preferences
     */
    public boolean useProvider;
    public String appKey;
    public Uri providerUri;

    @Override
    public String getTestList(Context context) {
        if (!useProvider) {
            // A missing preference yields "", while the provider path below can yield null.
            return ABTestPrefs.getString(context, appKey, "join_abtest_testList", "");
        } else {
            Bundle bundle = new Bundle(RemoteTestSource.class.getClassLoader());
            bundle.putString("key_appkey", appKey);
            // The app key travels in the extras Bundle under "key_appkey"; a null reply from the
            // provider makes the method return null.
            Bundle calledBundle = context.getContentResolver().call(providerUri, "getTestList", null, bundle);
            if (null == calledBundle)
                return null;
            return calledBundle.getString("testList");
        }
    }

    @Override
    public String getTestForEvent(Context context, String surpriseName)
            throws Exception {
        String testList = "";
        String cachedTests = "";
        if (!useProvider) {
            testList = ABTestPrefs.getString(context, appKey, "join_abtest_testList", "");
            cachedTests = ABTestPrefs.getString(context, appKey, "abtest_cachedTests", "");
        } else {
            Bundle bundle = new Bundle(RemoteTestSource.class.getClassLoader());
            bundle.putString("key_appkey", appKey);
            Bundle calledBundle = context.getContentResolver().call(providerUri, "getTestByEVentName", null, bundle);
            if (null == calledBundle)
                return null;
            testList = calledBundle.getString("testList");
            cachedTests = calledBundle.getString("tests");
        }
        return matchTest(surpriseName, testList, cachedTests);
    }

    private String matchTest(String surpriseName, String testList, String cachedTests) throws Exception {
        // If either string is null or empty, there is no match.
        if (TextUtils.isEmpty(testList))
            return null;

        if (TextUtils.isEmpty(cachedTests))
            return null;
        JSONArray testArray;
        JSONObject cachedTestsJson;
        cachedTestsJson = new JSONObject(cachedTests);
        testArray = cachedTestsJson.optJSONArray("tests");
        if (null == testArray)
            return null;

        TestList testListParser = new TestList(testList);

        for (int i = 0; i < testArray.length(); i++) {
            JSONObject itemObj = testArray.getJSONObject(i);
            // Tests flagged "1" are skipped; a missing flag counts as "0".
            String testFlag = itemObj.optString("flag", "0");
            if (testFlag.equals("1")) {
                continue;
            }
            JSONArray metricList = itemObj.optJSONArray("metric");
            if (null == metricList)
                continue;

            for (int j = 0; j < metricList.length(); j++) {
                String metric = metricList.getString(j);
                // The first test that lists the event decides the outcome: if its testId is not in
                // the joined list, the method returns null without looking at later tests.
                if (metric.equals(surpriseName)) {
                    String testId = itemObj.optString("testId");
                    String planId = itemObj.optString("planId");
                    if (!testListParser.containsTestId(testId)) {
                        return null;
                    }
                    JSONObject result = new JSONObject();
                    result.put("planId", planId);
                    result.put("testId", testId);
                    // Example output: {"planId":"p1","testId":"t1"}, plus "isTest":true when
                    // testFlag is set.
                    if (this.testFlag)
                        result.put("isTest", true);
                    return result.toString();
                }
            }
        }

        return null;
    }
}
