package abtest.client;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.report.core.ValueProvider;

/**
 * Supplies cached test data either from local prefs or, when useProvider is set, through a content
 * provider call keyed by appKey.
 */
public final class CachedTestSource implements ValueProvider {
    public String appKey;
    public boolean isTestMode;
    public Uri providerUri;
    public boolean useProvider;

    public CachedTestSource() {
    }

    @Override
    public final String getValue(Context context) {
        if (!this.useProvider) {
            // Missing prefs give an empty string here, while a null provider reply below gives
            // null.
            return AbTestPrefs.getString(context, this.appKey, "join_abtest_testList", "");
        }
        Bundle bundle = new Bundle(CachedTestSource.class.getClassLoader());
        bundle.putString("key_appkey", this.appKey);
        Bundle bundleCall = context.getContentResolver().call(this.providerUri, "getTestList", null, bundle);
        if (bundleCall == null) {
            return null;
        }
        return bundleCall.getString("testList");
    }

    /**
     * Returns a JSON object with planId and testId for the first unflagged test whose metric list
     * holds eventName, or null.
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
            JSONObject jsonObjectOptJSONObject = jsonArray.getJSONObject(i);
            // Tests with flag "1" are skipped; a missing flag counts as "0".
            if (!jsonObjectOptJSONObject.optString("flag", "0").equals("1")) {
                JSONArray jsonArrayOptJSONArray = jsonObjectOptJSONObject.optJSONArray("metric");
                if (jsonArrayOptJSONArray != null) {
                    for (int i2 = 0; i2 < jsonArrayOptJSONArray.length(); i2++) {
                        if (jsonArrayOptJSONArray.getString(i2).equals(eventName)) {
                            String strOptString = jsonObjectOptJSONObject.optString("testId");
                            String strOptString2 = jsonObjectOptJSONObject.optString("planId");
                            // The first metric match decides the result: if its testId is not a
                            // joined group the search stops with null and later tests are not
                            // tried.
                            if (!testNameList.containsGroup(strOptString)) {
                                return null;
                            }
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("planId", strOptString2);
                            jSONObject.put("testId", strOptString);
                            // isTest is added only in test mode, so normal output holds just the
                            // two ids.
                            if (this.isTestMode) {
                                jSONObject.put("isTest", true);
                            }
                            return jSONObject.toString();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final String getValue(Context context, String eventName) throws Exception {
        String strFindMatchingTest;
        if (!this.useProvider) {
            String strFindMatchingTest2 = AbTestPrefs.getString(context, this.appKey, "join_abtest_testList", "");
            String strFindMatchingTest3 = AbTestPrefs.getString(context, this.appKey, "abtest_cachedTests", "");
            strFindMatchingTest = findMatchingTest(eventName, strFindMatchingTest2, strFindMatchingTest3);
        } else {
            Bundle bundle = new Bundle(CachedTestSource.class.getClassLoader());
            bundle.putString("key_appkey", this.appKey);
            // The provider replies with both the joined list and the cached tests, so matching
            // still runs locally.
            Bundle bundleCall = context.getContentResolver().call(this.providerUri, "getTestByEVentName", null, bundle);
            if (bundleCall == null) {
                return null;
            }
            strFindMatchingTest = findMatchingTest(eventName, bundleCall.getString("testList"), bundleCall.getString("tests"));
        }
        return strFindMatchingTest;
    }
}
