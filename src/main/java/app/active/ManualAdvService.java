/*
 * Stores the context and callback in start, then invokes the callback synchronously on each
 * activate, with no interval or foreground check. Before start, activate only logs and returns.
 */
package app.active;

import android.content.Context;

import app.report.CommonUtil;

/**
 * 通过 {@link #activate()} 手动触发回调
 */
public final class ManualAdvService implements ActiveStrategy
{
    public TriggerCallback callback;
    public Context context;
    @Override
    public final void start(Context context, TriggerCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void activate()
    {
        if(callback == null){
            CommonUtil.logDebug("AdvServiceManualImpl","call back is null");
            return;
        }
        callback.onTrigger();
    }
}
