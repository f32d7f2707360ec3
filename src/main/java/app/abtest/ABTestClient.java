/*
 * Client side of the A/B test bridge. Each public operation packs its arguments into a Bundle and
 * forwards it through ContentResolver.call to a provider that dispatches on the method name, as
 * ABTestProvider.call does. init must run first: it records the context and key, registers the
 * listener, and queues the task that sets providerUri and sends METHOD_INIT. Every later call is
 * queued on the same static executor after that task. Only getCurrentTests waits for its answer,
 * for up to three seconds.
 */
package app.abtest;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.net.BackgroundTask;
import app.net.ReportConfig;
import app.watcher2.WatcherManager;

import com.qihoo.mysdk.report.abtest.ABTestConfig;
import com.qihoo.mysdk.report.abtest.TestInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@TargetApi(11)
public final class ABTestClient implements ABTestStrategy {

    /**
     * Static, so all clients share it. init replaces it with what WatcherManager.wrapExecutor
     * returns, and every task below is queued here.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public String appKey;
    public Context context;
    /**
     * Stays null until the queued init task runs; callProvider passes it straight to
     * ContentResolver.call.
     */
    public Uri providerUri;

    @Override
    public void init(final Context context, final ABTestConfig config) {
        try {
            // context and appKey are assigned before setTestListener, because the proxy built
            // there captures both.
            this.context = context;
            this.appKey = config.c;

            WatcherManager.init(context);
            // The executor is replaced before the init task is queued, so that task and all later
            // ones go through the wrapped executor.
            executor = WatcherManager.wrapExecutor(executor);

            setTestListener(config.h);

            BackgroundTask task = new BackgroundTask(false) {
                @Override
                public void runTask() throws Throwable {
                    // The authority is the ReportConfig prefix followed directly by the app key.
                    ABTestClient.this.providerUri = Uri.parse("content://"
                            + ReportConfig.getAbTestPrefix() + config.c);

                    Bundle extras = new Bundle(ABTestClient.class.getClassLoader());

                    extras.putParcelable("key_config", config);
                    callProvider(ABTestClient.this, "METHOD_INIT", extras);

                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            // Only failures in the synchronous setup land here; the queued task runs later on the
            // executor.
            ABTestLogger.logException("init", e);
        }
    }

    /**
     * A non-null listener is wrapped in a TestListenerProxy bound to this client's context and
     * key. A null listener is passed on unchanged, which makes ReceiverRegistry drop this key's
     * listener.
     */
    public void setTestListener(TestsUpdateListener listener) {
        if (listener != null) {
            TestListenerProxy testListenerProxy = new TestListenerProxy(context, appKey, true,
                    false, listener);
            listener = testListenerProxy;
        }
        ReceiverRegistry.INSTANCE.registerListener(appKey, listener);
    }

    /**
     * Adds key_appkey to the caller's Bundle, so that Bundle is changed. Returns the provider's
     * reply, or null when the resolver gives none.
     */
    public static Bundle callProvider(ABTestClient client, final String methodName,
                                    final Bundle extras) throws Throwable {
        ABTestLogger.logDebug(String.format("client call method:%s", methodName));
        extras.putString("key_appkey", client.appKey);
        Bundle ret = client.context.
                getContentResolver().
                call(client.providerUri, methodName, null, extras);

        if(ret == null)
            return null;

        // The reply can hold Parcelable and Serializable values from this module, so it is read
        // with this class's loader.
        ret.setClassLoader(ABTestClient.class.getClassLoader());

        // the provider hands back any failure under "ex"
        Throwable ex = (Throwable) ret.getSerializable("ex");
        if (ex != null)
            throw new WrappedException(ex);

        return ret;
    }


    @Override
    public void setCustomLabels(final Bundle labels) {
        BackgroundTask task = new BackgroundTask(false) {
            @Override
            public void runTask() throws Throwable {
                final String methodName = "METHOD_SET_CUSTOMLABELS";

                Bundle extras = new Bundle(ABTestClient.class.getClassLoader());

                extras.putBundle("key_CustomLabels", labels);

                callProvider(ABTestClient.this, methodName, extras);
            }

        };
        executor.execute(task);
    }


    @Override
    public void onActivityResumed(final Bundle extras) {
        BackgroundTask task = new BackgroundTask(false) {
            @Override
            public void runTask() throws Throwable {
                // The caller's own Bundle is sent, and callProvider adds key_appkey to it.
                callProvider(ABTestClient.this, "onActivityResumed", extras);
            }
        };
        executor.execute(task);
    }

    @Override
    public void onActivityPaused() {
        BackgroundTask task = new BackgroundTask(false) {
            @Override
            public void runTask() throws Throwable {
                // A fresh Bundle is used each time, since callProvider writes key_appkey into
                // whatever it is given.
                callProvider(ABTestClient.this, "onActivityPaused", new Bundle());
            }


        };
        executor.execute(task);
    }


    @Override
    public void onActivityNewIntent(final String dataString) {
        BackgroundTask task = new BackgroundTask(false) {
            @Override
            public void runTask() throws Throwable {
                Bundle extras = new Bundle();
                extras.putString("dataString", dataString);
                callProvider(ABTestClient.this, "onActivityNewIntent", extras);
            }

        };
        executor.execute(task);
    }

    @Override
    public void joinTest(final TestInfo info) {
        BackgroundTask task = new BackgroundTask(false) {

            @Override
            public void runTask() throws Throwable {
                Bundle extras = new Bundle();
                extras.putParcelable("joinTest", info);
                callProvider(ABTestClient.this, "onJoinTest", extras);
            }
        };
        executor.execute(task);
    }

    /**
     * Blocks the calling thread until the queued task answers, for at most three seconds. A
     * timeout, an interruption or any failure returns null.
     */
    @Override
    public TestInfo[] getCurrentTests() {
        try {
            return executor.submit(new Callable<TestInfo[]>() {
                public TestInfo[] call() throws Exception {
                    Bundle extras = new Bundle(ABTestClient.class.getClassLoader());
                    TestInfo[] infos = null;
                    try {
                        Bundle ret = callProvider(ABTestClient.this, "METHOD_GET_CURRENTTESTS",extras);

                        if(ret != null) {
                            ret.setClassLoader(getClass().getClassLoader());
                            // A missing or empty array yields null, because toTestInfos maps both
                            // cases to null.
                            infos = ABTestUtil.toTestInfos(ret.getParcelableArray("ret"));
                        }

                    } catch (Throwable e) {
                        ABTestLogger.logException("getCurrentTests", e);
                    }
                    return infos;
                }
            }).get(3, TimeUnit.SECONDS);
        } catch (Throwable e) {
            ABTestLogger.logException("getCurrentTests", e);
            return null;
        }
    }
}
