/*
 * Forwards each tests-updated call to the wrapped listener on the main thread, whatever thread the
 * call arrives on.
 */
package abtest.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands the app's listener its test updates on the main thread, whichever thread the update came
 * in on.
 */
public final class MainThreadNotifier implements TestsUpdateListener {
	public final Context appContext;
	public final String appKey;
	public final boolean multiProcess;
	public final boolean integrateMode;
	public final TestsUpdateListener listener;

	public MainThreadNotifier(Context context, String appKey, boolean multiProcess, boolean integrateMode, TestsUpdateListener listener) {
		// Keeps the application context, so an Activity passed in is not held.
		this.appContext = context.getApplicationContext();
		this.appKey = appKey;
		this.multiProcess = multiProcess;
		this.integrateMode = integrateMode;
		this.listener = listener;
	}

	@Override
	public void onTestsUpdated() {
		// post returns at once, so the calling thread never waits; the listener runs later on the
		// main thread, in posting order.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onTestsUpdated();
				} catch (Throwable t) {
					AbTestLog.logErrorWithException("onTestsUpdated", t);
				}
			}
		});
	}
}
