/*
 * Receiving end of the A/B test bridge. call keeps one ABTestStrategy per app key, creates it as
 * an ABTestImpl on METHOD_INIT, and routes every other method name to the client for the key in
 * key_appkey. Any Throwable raised during dispatch is returned under "ex" instead of being thrown,
 * and ABTestClient.callProvider turns it back into an exception. The data methods carry nothing;
 * only call does work.
 */
package app.abtest;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.net.support.LazyValue;

import com.qihoo.mysdk.report.abtest.ABTestConfig;
import com.qihoo.mysdk.report.abtest.TestInfo;

public class ABTestProvider extends ContentProvider {


    /**
     * call waits on awaitValue until a value has been set here.
     */
    public static final LazyValue<Context> contextHolder = new LazyValue<>();
    /**
     * Keyed by app key. get waits until METHOD_INIT has put the key's client, so a call for a key
     * that is never initialised blocks.
     */
    public static final LazyValueMap<String, ABTestStrategy> clientsByAppKey = new LazyValueMap<>();
    private static final boolean assertionsOff = true;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {

        return true;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public Bundle call(String method, String arg, Bundle extras) {
        ABTestLogger.logDebug(String.format("call: pid:%d,tid:%d", android.os.Process.myPid(), Thread.currentThread().getId()));

        Bundle ret = new Bundle(ABTestProvider.class.getClassLoader());

        // Null extras yield an empty reply with no "ex", so the caller sees neither data nor an
        // error.
        if (extras == null)
            return ret;

        try {
            Context context = contextHolder.awaitValue();

            extras.setClassLoader(ABTestConfig.class.getClassLoader());

                String appkey = extras.getString("key_appkey");

                if (method.equals("METHOD_INIT")) {
                    // The class lock is held across the check, the creation and the put, so two
                    // concurrent METHOD_INIT calls for one key cannot both build a client. A
                    // repeat call is only logged and gets an empty reply.
                    synchronized (ABTestProvider.class) {
                        // look at the holder directly; get() would block until a client is set
                        LazyValue<ABTestStrategy> holder = clientsByAppKey.valueHolders.get(appkey);
                        if (holder != null && holder.value != null) {
                            ABTestLogger.logWarning(String.format("appkey:%s already init.", appkey));
                            return ret;
                        }
                        // Registered once per provider process whatever the key; ReceiverRegistry
                        // ignores later calls.
                        ReceiverRegistry.INSTANCE.registerCompletedReceiver(context);
                        ABTestConfig config = extras.getParcelable("key_config");

                        if (!assertionsOff && config == null)
                            throw new AssertionError();

                        // config.h is overwritten with an IntentTestListener, whose onTestsUpdated
                        // broadcasts .TEST_UPDATED with this appKey.
                        config.h = new IntentTestListener(context, appkey);

                        ABTestStrategy client = new ABTestImpl();
                        client.init(context, config);
                        // put comes after init, so a call waiting in clientsByAppKey.get only
                        // receives a client that is already initialised.
                        clientsByAppKey.put(appkey, client);

                        return ret;
                    }
                }

                // The lookup happens before dispatch, even for the two methods that only read
                // preferences, so those also wait until the key is initialised.
                ABTestStrategy client = clientsByAppKey.get(appkey);

                if (method.equals("METHOD_SET_CUSTOMLABELS")) {
                    client.setCustomLabels(extras.getBundle("key_CustomLabels"));
                } else if (method.equals("METHOD_GET_CURRENTTESTS")) {
                    ret.putParcelableArray("ret",client.getCurrentTests());
                } else if (method.equals("onActivityResumed")) {
                    client.onActivityResumed(extras);
                } else if (method.equals("onActivityPaused")) {
                    client.onActivityPaused();
                } else if (method.equals("onActivityNewIntent")) {
                    String dataString = extras.getString("dataString");
                    client.onActivityNewIntent(dataString);
                } else if (method.equals("onJoinTest")) {
                    TestInfo joinTest = extras.getParcelable("joinTest");
                    client.joinTest(joinTest);
                } else if (method.equals("getTestByEVentName")) {
                    // Both values come straight from the key's preference file and default to
                    // empty strings.
                    String load = SharedPrefUtil.getString(getContext(), appkey, "join_abtest_testList", "");
                    String cache = SharedPrefUtil.getString(getContext(), appkey, "abtest_cachedTests", "");
                    ret.putString("testList", load);
                    ret.putString("tests", cache);
                } else if (method.equals("getTestList")) {
                    String load = SharedPrefUtil.getString(getContext(), appkey, "join_abtest_testList","");
                    ret.putString("testList", load);
                }


            // An unknown method name falls through to here and gets an empty reply.
            ABTestLogger.logDebug("call method:" + method + ",extras= " + extras);
        } catch (Throwable ex) {
            // The failure goes back inside the reply rather than propagating out of call.
            ret.putSerializable("ex", ex);
            ABTestLogger.logException(String.format("execute call:%s error.", method), ex);
        }
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
