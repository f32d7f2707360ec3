/*
 * Triggers reports on connectivity. init fires the callback at once, then again whenever the
 * screen turns on or the network changes while connected, through a listener registered with
 * BroadcastManager. start adds manual triggers limited to one per 30 seconds. Listener triggers
 * neither check nor update lastTriggerTime.
 */
package adv.service;

import android.content.Context;

import app.net.support.BroadcastManager;
import app.net.support.CommonUtil;

public final class OnlineAdvService implements AdvService {

	// 回调
	public AdvCallback callback;
	// 上次上报时刻
	public long lastTriggerTime = 0;

	@Override
	public final void init(final Context iContext, final AdvCallback advCallback) {
		// 设置回调
		this.callback = advCallback;
		// 触发回调
		advCallback.trigger();
		// 注册监听
		BroadcastManager.ConnectionListener connectionListener = new BroadcastManager.ConnectionListener() {

			@Override
			public void onScreenOn(boolean conn, int networkType) {
				if (conn) {
					advCallback.trigger();
				}
			}

			@Override
			public void onScreenOff() {
			}

			@Override
			public void onNetworkChanged(boolean conn, int networkType) {
				if (conn) {
					advCallback.trigger();
				}
			}
		};
		BroadcastManager.addListener(iContext, connectionListener);
	}

	@Override
	public final void start() {
		// 忽略没有回调的调用
		if (null == callback) {
			CommonUtil.logD("AdvServiceOnlineImpl", "call back is null");
			return;
		}
		long currentTimeMillis = System.currentTimeMillis();
		// 如果距离上次调用小于30秒，忽略本次调用
		if ((currentTimeMillis - lastTriggerTime) < 30000) {
			CommonUtil.logD("AdvServiceOnlineImpl", "调用间隔小于30秒");
			return;
		}
		// 更新上报时刻
		lastTriggerTime = currentTimeMillis;
		// 触发
		callback.trigger();
	}

}
