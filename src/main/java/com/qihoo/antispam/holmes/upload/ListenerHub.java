/*
 * Registers one broadcast receiver for screen on, screen off, user present and connectivity
 * change. It maps each broadcast to an int event id and hands that id to every added listener in
 * turn.
 */
package com.qihoo.antispam.holmes.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Once attached, passes the screen and connectivity broadcasts to its listeners as event ids.
 */
public class ListenerHub {
    public static final int EVENT_SCREEN_ON = 1;
    public static final int EVENT_SCREEN_OFF = 2;
    public static final int EVENT_USER_PRESENT = 3;
    public static final int EVENT_CONNECTIVITY = 4;

    public interface Listener {
        void onEvent(int eventId);
    }

    /**
     * Copy-on-write lets listeners be added while a broadcast is being delivered.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void attach(Context context) {
        // A second attach returns early, so one receiver serves all listeners however often this
        // is called.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = String.valueOf(intent.getAction());
                // Any action that is not one of the three screen actions becomes
                // EVENT_CONNECTIVITY, and under this filter that leaves only the connectivity
                // change. String.valueOf turns a null action into "null", so the compares never
                // throw.
                int event = Intent.ACTION_SCREEN_ON.equals(action) ? EVENT_SCREEN_ON
                        : Intent.ACTION_SCREEN_OFF.equals(action) ? EVENT_SCREEN_OFF
                        : Intent.ACTION_USER_PRESENT.equals(action) ? EVENT_USER_PRESENT : EVENT_CONNECTIVITY;
                for (Listener listener : listeners) {
                    listener.onEvent(event);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(receiver, filter);
    }
}
