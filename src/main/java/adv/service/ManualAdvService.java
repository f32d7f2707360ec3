/*
 * Fires the callback on every start, with no foreground check and no rate limit. init only stores
 * the context and callback, so start does nothing until init has set a non-null callback.
 */
package adv.service;

import android.content.Context;

import app.net.support.CommonUtil;

/**
 * 不使用 Activity 生命周期回调上报
 */
public final class ManualAdvService implements AdvService {

	// 回调
	public AdvCallback callback;
	// Context
	public Context context;


	@Override
	public final void init(Context context, AdvCallback advCallback) {
		this.context = context;
		this.callback = advCallback;
	}

	@Override
	public final void start() {
		// 忽略空的回调
		if (null == callback) {
			CommonUtil.logD("AdvServiceManualImpl", "call back is null");
			return;
		}
		callback.trigger();
	}
}
