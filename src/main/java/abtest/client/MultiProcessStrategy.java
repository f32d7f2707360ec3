/*
 * Forwards every session operation to a content provider through ContentResolver.call, running the
 * calls on a static executor shared by all instances. init records the context and app key,
 * replaces the executor with WatcherManager's wrapped one, registers the update listener with
 * AbTestManager, and queues a task that builds the provider URI and sends the config.
 * Fire-and-forget operations are queued as AppkeyAwaitTask instances and return at once.
 * getCurrentTests submits a Callable and waits up to three seconds for it. Replies come back as
 * Bundles, and an exception the provider stored under "ex" is rethrown wrapped.
 */
package abtest.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.qh360.fdc.report.abtest.ABTestConfig;
import com.qh360.fdc.report.abtest.TestInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import sdk.report.core.AppkeyAwaitTask;
import sdk.report.core.SdkConfig;
import app.watcher.WatcherManager;

/**
 * 多进程模式：所有操作通过ContentResolver.call交给ContentProvider执行。
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class MultiProcessStrategy implements AbTestSession {

    /**
     * Static, so every instance shares it; it starts single-threaded and each init wraps the
     * current value again.
     */
    public static ExecutorService executor = Executors
            .newSingleThreadExecutor();

    /**
     * Null until init's queued task runs, so provider calls depend on that task having run first.
     */
    public Uri providerUri;

    public Context context;

    public String appKey;


    /**
     * 返回结果中带有异常时，包装后抛出。
     */
    public static Bundle callProvider(MultiProcessStrategy strategy, String method, Bundle param)
            throws Throwable {
        AbTestLog.logDebug(String.format("client call method:%s", method));
        // Writes the app key into the caller's Bundle, so even an empty Bundle carries it and the
        // provider can tell which session is meant.
        param.putString("key_appkey", strategy.appKey);
        Bundle bundle = strategy.context.getContentResolver().call(strategy.providerUri,
                method,
                null, param);
        // A null reply is returned as null rather than treated as an error.
        if (bundle == null) {
            return null;
        }
        // Class loader set before reading values so serialized exceptions and Parcelables from the
        // reply resolve with this SDK's classes.
        bundle.setClassLoader(MultiProcessStrategy.class.getClassLoader());
        Throwable ex = (Throwable) bundle.getSerializable("ex");
        if (ex != null) {
            throw new WrappedException(ex);
        }
        return bundle;
    }

    @Override
    public void setCustomLabels(final Bundle customLabels) {
        AppkeyAwaitTask task = new AppkeyAwaitTask(false) {

            @Override
            public void doWork() throws Throwable {
                Bundle bundle = new Bundle(getClass().getClassLoader());
                bundle.putBundle("key_CustomLabels", customLabels);
                callProvider(MultiProcessStrategy.this, "METHOD_SET_CUSTOMLABELS", bundle);
            }
        };

        // Returns immediately; the labels reach the provider only when the executor runs the task.
        executor.execute(task);

    }

    @Override
    public void onActivityResumed(final Bundle bundle) {
        AppkeyAwaitTask task = new AppkeyAwaitTask(false) {

            @Override
            public void doWork() throws Throwable {
                callProvider(MultiProcessStrategy.this, "onActivityResumed", bundle);
            }
        };
        executor.execute(task);

    }

    @Override
    public void init(Context context1, final ABTestConfig config) {
        try {
            context = context1;
            appKey = config.appKey;

            WatcherManager.getInstance(context1);
            // Reassigns the shared static executor, so every instance uses the wrapped one from
            // now on.
            executor = WatcherManager.wrapExecutor(executor);
            // Needs context and appKey already set, because registerListener passes both to
            // MainThreadNotifier and AbTestManager.
            registerListener(config.listener);
            AppkeyAwaitTask awaitTask = new AppkeyAwaitTask(false) {

                @Override
                public void doWork() throws Throwable {
                    // URI built inside the task in the same form AbTestSdk uses for its test
                    // source.
                    providerUri = Uri.parse("content://" + SdkConfig.getAbTestPrefix() + config.appKey);
                    Bundle bundle = new Bundle(getClass().getClassLoader());
                    bundle.putParcelable("key_config", config);
                    callProvider(MultiProcessStrategy.this, "METHOD_INIT", bundle);
                }
            };

            executor.execute(awaitTask);
        } catch (Throwable ex) {
            AbTestLog.logErrorWithException("init", ex);
        }
    }

    @Override
    public void joinTest(final TestInfo testInfo) {
        AppkeyAwaitTask joinTask = new AppkeyAwaitTask(false) {
            @Override
            public void doWork() throws Throwable {
                Bundle bundle = new Bundle();
                bundle.putParcelable("joinTest", testInfo);
                callProvider(MultiProcessStrategy.this, "onJoinTest", bundle);
            }
        };
        executor.execute(joinTask);
    }

    /**
     * A non-null listener is wrapped in MainThreadNotifier; null is passed to AbTestManager
     * unchanged.
     */
    public void registerListener(TestsUpdateListener listener) {
        TestsUpdateListener updateListener = listener;
        if (listener != null) {
            updateListener = new MainThreadNotifier(context, appKey, true, false, listener);
        }
        AbTestManager.INSTANCE.setListener(appKey, updateListener);
    }

    @Override
    public TestInfo[] getCurrentTests() {
        try {
            Callable<TestInfo[]> task = new Callable<TestInfo[]>() {

                @Override
                public TestInfo[] call() throws Exception {
                    Bundle bundle = new Bundle(getClass().getClassLoader());
                    TestInfo[] array = null;
                    try {
                        // Provider errors are caught inside the Callable, so they yield a null
                        // result instead of failing the future.
                        bundle = callProvider(MultiProcessStrategy.this,
                                "METHOD_GET_CURRENTTESTS", bundle);
                        if (bundle != null) {
                            bundle.setClassLoader(getClass().getClassLoader());
                            Parcelable[] arr = bundle.getParcelableArray("ret");
                            array = StatsReporter.toTestInfos(arr);
                        }
                    } catch (Throwable throwable) {
                        AbTestLog.logErrorWithException("getCurrentTests", throwable);
                    }

                    return array;
                }
            };

            Future<TestInfo[]> future = executor.submit(task);
            // Blocks the calling thread up to three seconds; a timeout or interruption is logged
            // by the outer catch and null is returned.
            return future.get(3, TimeUnit.SECONDS);
        } catch (Throwable ex) {
            AbTestLog.logErrorWithException("getCurrentTests", ex);
        }
        return null;
    }


    @Override
    public void onActivityPaused() {
        AppkeyAwaitTask task = new AppkeyAwaitTask(false) {

            @Override
            public void doWork() throws Throwable {
                // An empty Bundle is still passed because callProvider adds the app key to it.
                callProvider(MultiProcessStrategy.this, "onActivityPaused", new Bundle());
            }
        };
        executor.execute(task);
    }

    @Override
    public void onNewIntent(String dataString) {
        final String dataString1 = dataString;
        AppkeyAwaitTask task = new AppkeyAwaitTask(false) {

            @Override
            public void doWork() throws Throwable {
                Bundle data = new Bundle();
                // dataString is stored as given, including null.
                data.putString("dataString", dataString1);
                callProvider(MultiProcessStrategy.this, "onActivityNewIntent", data);
            }
        };
        executor.execute(task);

    }

}
