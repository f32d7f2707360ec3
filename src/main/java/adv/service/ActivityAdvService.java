/*
 * Turns activity lifecycle events into report triggers. init registers application-wide lifecycle
 * callbacks that set the resumed flag and fire the callback on every resume. start fires the
 * callback only while an activity is resumed and at least 30 seconds after its own last trigger.
 * The resumed flag is written by the lifecycle callbacks and read by start, which is why it is
 * volatile. init must run first, because start returns early while callback is null.
 */
package adv.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.net.support.CommonUtil;

/*
 * Activity 生命周期上报调度实现
 */
public final class ActivityAdvService implements AdvService{

	// 是否当前Activity在前台
	public volatile boolean resumed = false;

	// 上一次触发时刻
	public long lastTriggerTime = 0L;

	// 回调
	public AdvCallback callback;

	@Override
	public final void init(Context context, final AdvCallback advCallback) {
		// Lifecycle callbacks exist only from API 14, so on older systems nothing is registered,
		// callback stays null and every later start does nothing.
		if (Build.VERSION.SDK_INT < 14) {
			CommonUtil.logE("AdvServiceActiveImpl", "this os sdk is too low ");
			return;
		}
		// 设置上报回调
		callback = advCallback;
		// Activity 生命周期回调
		Application app = (Application) context.getApplicationContext();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityStopped(Activity activity) {
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				resumed = true;
				CommonUtil.logD("AdvServiceActiveImpl", "onActivityResumed: "+activity.getClass().getSimpleName());
				// A resume triggers directly, bypassing start's 30-second gate, and it does not
				// update lastTriggerTime.
				advCallback.trigger();
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
				resumed = false;
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});
	}

	@Override
	public final void start() {
		// 当前Activity不在前台忽略本次调用
		if (!resumed) {
			CommonUtil.logD("AdvServiceActiveImpl", "current statue is not resume");
			return;
		}
		// 忽略空的回调
		if (null == callback) {
			CommonUtil.logD("AdvServiceActiveImpl", "call back is null");
			return;
		}
		// Because lastTriggerTime starts at 0, the first call passes. After a trigger at 100,000
		// ms, a call at 125,000 ms gives 25,000 < 30,000 and is skipped, while a call at 130,000
		// ms passes.
		long currentTimeMillis = System.currentTimeMillis();
		// 如果距离上次调用小于30秒，忽略本次调用
		if ((currentTimeMillis - lastTriggerTime) < 30000) {
			CommonUtil.logD("AdvServiceActiveImpl", "调用间隔小于30秒");
			return;
		}
		// 更新上报时刻
		lastTriggerTime = currentTimeMillis;
		callback.trigger();
	}
}
