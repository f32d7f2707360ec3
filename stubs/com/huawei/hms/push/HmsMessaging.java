package com.huawei.hms.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.aaid.HmsInstanceId;

import repack.huawei.tasks.core.Task;

/**
 * Stand-in for the Huawei push SDK's messaging entry (not served). Turning auto init on hands the
 * app's token to its HmsMessageService, as the real push service does.
 */
public class HmsMessaging {
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enabled) {
        if (enabled) {
            Intent intent = new Intent(HmsMessageService.ACTION_MESSAGING_EVENT);
            intent.setPackage(context.getPackageName());
            intent.putExtra(HmsMessageService.EXTRA_TOKEN, HmsInstanceId.getInstance(context).getToken(null, "HCM"));
            context.startService(intent);
        }
    }

    /**
     * Succeeds at once and changes nothing here, unlike the SDK, whose task waits for the push
     * service to answer.
     */
    public Task<Void> turnOnPush() {
        return new Task<Void>(null, null);
    }

    public Task<Void> turnOffPush() {
        return new Task<Void>(null, null);
    }
}
