/*
 * Fires the trigger callback once right away in start, then again whenever the ReportBroadcasts
 * listener reports the device is online or the screen is on with the user present. activate fires
 * it on demand, at most once per 30 seconds.
 */
package app.active;

import android.content.Context;

import app.report.ReportBroadcasts;
import app.report.CommonUtil;

public final class OnlineAdvService implements ActiveStrategy
{
    public TriggerCallback callback;
    public long lastCallTime = 0L;
    @Override
    public final void start(final Context context, final TriggerCallback callback)
    {
        this.callback = callback;
        // 启动时先触发一次
        callback.onTrigger();
        ReportBroadcasts.addListener(context, new ReportBroadcasts.ConnectionListener()
        {
            @Override
            public void onConnectivityChanged(boolean isOnline, int networkType)
            {
                if (isOnline)
                    callback.onTrigger();
            }

            @Override
            public void onScreenOn(boolean isUserPresent, int networkType)
            {
                if (isUserPresent)
                    callback.onTrigger();
            }

            @Override
            public void onScreenOff()
            {

            }
        });
    }

    @Override
    public final void activate()
    {
        //判断回调函数
        if (callback == null)
        {
            CommonUtil.logDebug("AdvServiceOnlineImpl", "call back is null");
            return;
        }
        //调用间隔不能小于30秒
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastCallTime < 30 * 1000)
        {
            CommonUtil.logDebug("AdvServiceOnlineImpl", "调用间隔小时30秒");
            return;
        }
        // Broadcast triggers and the start trigger leave lastCallTime unchanged, so they never
        // delay activate.
        lastCallTime = nowTime;
        callback.onTrigger();
    }
}
