/*
 * Runs a subclass's doWork on whatever thread executes it, optionally first waiting for an app
 * key, and discards anything doWork throws.
 */
package sdk.report.core;

import android.text.TextUtils;

import app.report.CommonUtil;
import app.report.GlobalConfig;

public abstract class AppkeyAwaitTask implements Runnable {
	public boolean waitForAppkey;

	public AppkeyAwaitTask(boolean waitForAppkey) {
		this.waitForAppkey = waitForAppkey;
	}

	@Override
	public void run() {
		try {
			if (TextUtils.isEmpty(CommonUtil
					.getOrInitAppKey(GlobalConfig.getAppContext()))) {
				if (waitForAppkey) {
					// 等待Appkey,最多等待5秒钟
					long startTime = System.currentTimeMillis();
					// Polls every 500 ms for at most 5 seconds, so about ten checks; doWork still
					// runs if the key is empty afterwards.
					while (System.currentTimeMillis() - startTime < 5 * 1000
							&& TextUtils.isEmpty(CommonUtil
									.getOrInitAppKey(GlobalConfig
											.getAppContext()))) {
						Thread.sleep(500);
					}
				}
			}
			doWork();
		} catch (Throwable ex) {
		}

	}

	public abstract void doWork() throws Throwable;
}
