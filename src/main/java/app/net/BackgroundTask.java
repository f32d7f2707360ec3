/*
 * Runnable base class that can wait for an app key before calling runTask. Any Throwable,
 * including one from runTask, is swallowed, so it never leaves run.
 */
package app.net;

import android.text.TextUtils;

import app.net.support.CommonUtil;
import app.net.support.GlobalConfig;

public abstract class BackgroundTask implements Runnable {
	public boolean waitForId;

	public  BackgroundTask(boolean waitForId){
		this.waitForId = waitForId;
	}

	@Override
	public void run() {
		try {
			if (TextUtils.isEmpty(CommonUtil.readAppKey(GlobalConfig.getAppContext()))){
				if (waitForId){
					// wait up to five seconds for the app key to become available
					long waitStart = System.currentTimeMillis();
					// Checks about every 500 ms for five seconds. If the key never appears,
					// runTask still runs. An interrupt during the sleep jumps to the catch and
					// skips runTask.
					while (System.currentTimeMillis() - waitStart < 5*1000){
						if (!TextUtils.isEmpty(CommonUtil.readAppKey(GlobalConfig.getAppContext()))){
							break;
						}
						Thread.sleep(500);
					}
				}
			}
			runTask();
		} catch (Throwable e) {
		}
	}

	public abstract void runTask() throws Throwable;
}
