/*
 * Supplies A/B test data to event reporting, reading either this process's preferences or, when
 * useProvider is set, a ContentProvider at providerUri that returns the same strings. The
 * one-argument getValue gives the joined test list; the event variant finds the test whose metrics
 * include the event and returns its planId and testId as JSON.
 */
package abtest.client;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.report.core.ValueProvider;

public final class CachedTestSource implements ValueProvider {
    public String appKey;
    public boolean isTestMode;
    public Uri providerUri;
    public boolean useProvider;

    public CachedTestSource() {
    }

    @Override
    public final String getValue(Context context) {
        // Without a provider, reads the joined list saved by AbTestUpdater, defaulting to an empty
        // string; with one, a null reply yields null.
        if (!this.useProvider) {
            return AbTestPrefs.getString(context, this.appKey, "join_abtest_testList", "");
        }
        Bundle bundle = new Bundle(CachedTestSource.class.getClassLoader());
        bundle.putString("key_appkey", this.appKey);
        Bundle reply = context.getContentResolver().call(this.providerUri, "getTestList", null, bundle);
        if (reply == null) {
            return null;
        }
        return reply.getString("testList");
    }

    /**
     * Returns null when either input is empty or "tests" is absent, and skips tests flagged "1".
     * The first remaining test listing eventName decides: if its testId is not a group in the
     * joined list, null is returned at once, even if a later test would match.
     */
    public final String findMatchingTest(String eventName, String saveTestList, String json) throws Exception {
        if (TextUtils.isEmpty(saveTestList)) {
            return null;
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray jsonArray = new JSONObject(json).optJSONArray("tests");
        if (jsonArray == null) {
            return null;
        }
        TestNameList testNameList = new TestNameList(saveTestList);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject test = jsonArray.getJSONObject(i);
            if (!test.optString("flag", "0").equals("1")) {
                JSONArray metrics = test.optJSONArray("metric");
                if (metrics != null) {
                    for (int j = 0; j < metrics.length(); j++) {
                        if (metrics.getString(j).equals(eventName)) {
                            String testId = test.optString("testId");
                            String planId = test.optString("planId");
                            if (!testNameList.containsGroup(testId)) {
                                return null;
                            }
                            JSONObject result = new JSONObject();
                            result.put("planId", planId);
                            result.put("testId", testId);
                            // isTest is added only in test mode; otherwise the result holds just
                            // planId and testId.
                            if (this.isTestMode) {
                                result.put("isTest", true);
                            }
                            return result.toString();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final String getValue(Context context, String eventName) throws Exception {
        String result;
        if (!this.useProvider) {
            String testList = AbTestPrefs.getString(context, this.appKey, "join_abtest_testList", "");
            String cachedTests = AbTestPrefs.getString(context, this.appKey, "abtest_cachedTests", "");
            result = findMatchingTest(eventName, testList, cachedTests);
        } else {
            Bundle bundle = new Bundle(CachedTestSource.class.getClassLoader());
            bundle.putString("key_appkey", this.appKey);
            // The provider reply must carry both the joined list and the tests JSON, which are
            // then matched exactly as in the local branch.
            Bundle reply = context.getContentResolver().call(this.providerUri, "getTestByEVentName", null, bundle);
            if (reply == null) {
                return null;
            }
            result = findMatchingTest(eventName, reply.getString("testList"), reply.getString("tests"));
        }
        return result;
    }
}
