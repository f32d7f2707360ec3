/*
 * Serves cross-process calls through ContentProvider.call: each request names a method and carries
 * an app key in its extras, and the reply is a Bundle. METHOD_INIT builds a SingleProcessStrategy
 * for that key once, installs a TestUpdateNotifier as its config listener and stores it in the
 * shared sessions map. Every other method first waits for that key's session, then delegates to it
 * or reads cached strings from AbTestPrefs. Any throwable is put in the reply under "ex" instead
 * of propagating. The query, insert, update and delete paths do nothing.
 */
package abtest.client;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.report.BlockingValue;

import com.qh360.fdc.report.abtest.ABTestConfig;
import com.qh360.fdc.report.abtest.TestInfo;

public class AbTestProvider extends ContentProvider {
    /**
     * Sessions by app key; get waits until the key has been put, so calls for a key block until
     * its METHOD_INIT has completed.
     */
    public static final BlockingValueMap<String, AbTestSession> sessions = new BlockingValueMap<String, AbTestSession>();
    /**
     * Holds the context handed out to calls; call waits on it before doing any work.
     */
    public static final BlockingValue<Context> contextHolder = new BlockingValue<Context>();

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public Bundle call(String method, String arg, Bundle extras) {
        AbTestLog.logDebug(String.format("call: pid:%d,tid:%d", android.os.Process.myPid(), Thread.currentThread().getId()));
        // The reply uses this class's loader so that parcelables in it can be unpacked.
        Bundle result = new Bundle(AbTestProvider.class.getClassLoader());
        if (extras == null)
            return result;
        try {
            Context context = contextHolder.awaitValue();
            // The extras are unmarshalled with the SDK's class loader so that ABTestConfig and
            // TestInfo parcelables can be read.
            extras.setClassLoader(ABTestConfig.class.getClassLoader());
            String appKey = extras.getString("key_appkey");
            if (method.equals("METHOD_INIT")) {
                // Init is serialized on the class so that two concurrent inits for one key cannot
                // both pass the already-initialized check.
                synchronized (AbTestProvider.class) {
                    BlockingValueMap<String, AbTestSession> blockingValueMap = (BlockingValueMap<String, AbTestSession>) sessions;
                    // The latch map is read directly rather than through get, because get would
                    // block on a key that has never been set.
                    BlockingValue<AbTestSession> value = blockingValueMap.latches.get(appKey);
                    boolean valueFlag = (value == null || value.value == null ? false : true);
                    if (valueFlag) {
                        AbTestLog.logWarning(String.format("appkey:%s already init.", appKey));
                        return result;
                    }
                    AbTestManager.INSTANCE.registerCompletedReceiver(context);
                    ABTestConfig cfg = extras.getParcelable("key_config");
                    assert (cfg != null);
                    // The notifier turns the strategy's update callback into a package-scoped
                    // broadcast for this app key.
                    cfg.listener = new TestUpdateNotifier(context, appKey);
                    SingleProcessStrategy strategy = new SingleProcessStrategy();
                    strategy.init(context, cfg);
                    // Setting the value releases any calls already waiting in sessions.get for
                    // this key.
                    sessions.put(appKey, strategy);
                    return result;
                }
            }
            // This runs before the method is dispatched, so even the prefs-only methods below and
            // unknown method names wait for the session to exist.
            AbTestSession s = sessions.get(appKey);
            if (method.equals("METHOD_SET_CUSTOMLABELS")) {
                Bundle customLabels = extras.getBundle("key_CustomLabels");
                s.setCustomLabels(customLabels);
            } else if (method.equals("METHOD_GET_CURRENTTESTS")) {
                TestInfo[] tests = s.getCurrentTests();
                result.putParcelableArray("ret", tests);
            } else if (method.equals("onActivityResumed")) {
                s.onActivityResumed(extras);
            } else if (method.equals("onActivityPaused")) {
                s.onActivityPaused();
            } else if (method.equals("onActivityNewIntent")) {
                s.onNewIntent(extras.getString("dataString"));
            } else if (method.equals("onJoinTest")) {
                TestInfo testInfo = extras.getParcelable("joinTest");
                s.joinTest(testInfo);
            } else if (method.equals("getTestByEVentName")) {
                // Both values come straight from the key's preferences file, with "" when nothing
                // is cached.
                String retTestList = AbTestPrefs.getString(getContext(), appKey, "join_abtest_testList", "");
                String retTests = AbTestPrefs.getString(getContext(), appKey, "abtest_cachedTests", "");
                result.putString("testList", retTestList);
                result.putString("tests", retTests);
            } else if (method.equals("getTestList")) {
                String testList = AbTestPrefs.getString(getContext(), appKey, "join_abtest_testList", "");
                result.putString("testList", testList);
            }
            AbTestLog.logDebug("call method:" + method + ",extras= " + extras);
        } catch (Throwable t) {
            // The throwable is returned to the caller in the bundle, so a failed call still yields
            // a reply rather than an exception.
            result.putSerializable("ex", t);
            AbTestLog.logErrorWithException(String.format("execute call:%s error.", method), t);
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
