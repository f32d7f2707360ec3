/*
 * Forwards each A/B test call to a content provider through ContentResolver.call, queuing it on a
 * shared static executor. Only getCurrentTests waits for the result, for at most three seconds.
 * init registers the listener with ABTestListenerRegistry under the app key, where ABTestReceiver
 * looks it up. It also queues the provider init, which sets the uri that later calls use. Replies
 * come back in Bundles, and a Throwable under "ex" is rethrown as ABTestRemoteException.
 */
package abtest.client2;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.ABTestListener;
import com.qihoo.sdk.report.abtest.TestInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class RemoteABTestClient implements ABTestClient {
	public String appKey;
	public Context context;
	public Uri uri;
	/**
	 * Static, so all instances share one queue.
	 */
	public static ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Adds key_appkey to the caller's bundle, so a passed bundle such as appExtra keeps that entry
	 * afterwards. A null reply returns null, which callers must handle.
	 */
	public static Bundle callProvider(final RemoteABTestClient client, final String methodName, final Bundle extra) throws Throwable {
        com.qihoo.sdk.report.abtest.ABTestLog.logDebug(String.format("client call method:%s", methodName));
        extra.putString("key_appkey", client.appKey);
        final Bundle ret = client.context.getContentResolver().call(client.uri, methodName, null, extra);
		if (null == ret) {
			return null;
		}
		// The class loader is set before "ex" is read, so the exception and any returned
		// parcelables can be unmarshalled with this library's classes.
		ret.setClassLoader(RemoteABTestClient.class.getClassLoader());
		final Throwable ex = (Throwable)ret.getSerializable("ex");
		if (null != ex) {
			throw new ABTestRemoteException(ex);
		}
		return ret;
	}

	@Override
	public void setListener(final ABTestListener listener) {
		registerListener(listener);
	}

	@Override
	public void init(final Context context, final ABTestConfig config) {
		try {
			this.context = context;
			// appKey is assigned before registerListener, which uses it as the registry key and
			// passes it to the wrapper.
			this.appKey = config.c;

            com.qihoo.sdk.report.d.g_2.a(context);
            executor = com.qihoo.sdk.report.d.g_2.a(executor);

			registerListener(config.h);
            com.qihoo.sdk.report.b_2 task = new com.qihoo.sdk.report.b_2(false) {
                @Override
                public void a() throws Throwable {
                    uri = Uri.parse(String.format("content://%s%s", QHConfig.getABTestAuthorities(), config.c));
                    Bundle extra = new Bundle(getClass().getClassLoader());
                    extra.putParcelable("key_config", config);
                    callProvider(RemoteABTestClient.this, "METHOD_INIT", extra);
                }
            };
            executor.execute(task);
		}
		catch (Throwable t) {
			com.qihoo.sdk.report.abtest.ABTestLog.logError("init", t);
		}
	}

	@Override
	public TestInfo[] getCurrentTests() {
		try {
			final Future<TestInfo[]> f = executor.submit(new Callable<TestInfo[]>() {
				@Override
				public TestInfo[] call() throws Exception {
					final Bundle inExtra = new Bundle(getClass().getClassLoader());
					Bundle extra;
					TestInfo[] tests = null;
					try {
						// Provider errors are caught inside the task and give null, so the future
						// itself normally completes.
						extra = callProvider(RemoteABTestClient.this, "METHOD_GET_CURRENTTESTS", inExtra);
						if (null != extra) {
                            extra.setClassLoader(this.getClass().getClassLoader());
							tests = com.qihoo.sdk.report.abtest.e_2.a(extra.getParcelableArray("ret"));
						}
					}
					catch (Throwable t) {
						com.qihoo.sdk.report.abtest.ABTestLog.logError("getCurrentTests", t);
					}
					return tests;
				}
			});
			// Blocks the caller for up to 3 s; on timeout the exception is caught below and null
			// is returned, while the queued task still runs later.
			return f.get(3, TimeUnit.SECONDS);
		}
		catch (Throwable t) {
			com.qihoo.sdk.report.abtest.ABTestLog.logError("getCurrentTests", t);
			return null;
		}
	}

	@Override
	public void onActivityPaused() {
        com.qihoo.sdk.report.b_2 task = new com.qihoo.sdk.report.b_2(false) {
            @Override
            public void a() throws Throwable {
                callProvider(RemoteABTestClient.this, "onActivityPaused", new Bundle());
            }
        };
        executor.execute(task);
	}

	@Override
	public void onActivityResumed(final Bundle appExtra) {
        com.qihoo.sdk.report.b_2 task = new com.qihoo.sdk.report.b_2(false) {
            @Override
            public void a() throws Throwable {
                // The caller's own appExtra bundle is sent, so it gains the key_appkey entry.
                callProvider(RemoteABTestClient.this, "onActivityResumed", appExtra);
            }
        };
        executor.execute(task);
	}

	@Override
	public void onActivityNewIntent(final String dataString) {
        com.qihoo.sdk.report.b_2 task = new com.qihoo.sdk.report.b_2(false) {
            @Override
            public void a() throws Throwable {
                Bundle data = new Bundle();
                data.putString("dataString", dataString);
                callProvider(RemoteABTestClient.this, "onActivityNewIntent", data);
            }
        };
        executor.execute(task);
	}

	@Override
	public void setCustomLabels(final Bundle extra) {

        com.qihoo.sdk.report.b_2 task = new com.qihoo.sdk.report.b_2(false) {

            @Override
            public void a() throws Throwable {
                Bundle extraWithClass = new Bundle(getClass().getClassLoader());
                // The labels are nested under their own key, so they stay apart from the
                // key_appkey entry that callProvider adds.
                extraWithClass.putBundle("key_CustomLabels", extra);
                callProvider(RemoteABTestClient.this, "METHOD_SET_CUSTOMLABELS", extraWithClass);
            }
        };
        executor.execute(task);
	}

	public void registerListener(final ABTestListener listener) {

        ABTestListener listener2 = listener;
		if (null != listener) {
            // A null listener is registered as null under the app key instead of being wrapped.
            listener2 = new ABTestListenerWrapper(context, appKey, true, false, listener);
		}

		ABTestListenerRegistry.instance.register(appKey, listener2);

	}

	@Override
	public void joinTest(final TestInfo test) {

        com.qihoo.sdk.report.b_2 task = new com.qihoo.sdk.report.b_2(false) {
            @Override
            public void a() throws Throwable {
                Bundle extraWithClass = new Bundle();
                // The TestInfo is sent as a parcelable under "joinTest".
                extraWithClass.putParcelable("joinTest", test);
                callProvider(RemoteABTestClient.this, "onJoinTest", extraWithClass);
            }
        };
        executor.execute(task);
	}
}
