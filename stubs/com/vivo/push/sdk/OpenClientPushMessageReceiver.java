package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UnvarnishedMessage;

/**
 * Stand-in for the vivo push SDK's receiver base; the vivo push service that would send to it is
 * not on this device.
 */
public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    /**
     * Empty here, so onTransmissionMessage never runs; the SDK's receiver hands pushes to it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {
    }
}
