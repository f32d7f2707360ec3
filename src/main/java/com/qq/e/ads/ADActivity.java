/*
 * Starts its own incoming intent from a context fetched through RePlugin, then finishes at once
 * without showing a UI.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.replugin.RePlugin;

import d.o.f.a_2;

public class ADActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // forward the launching intent through the plugin's context, then close
        try {
            Intent intent = getIntent();
            // A null fetched context or a failed start is swallowed, so finish below still runs.
            RePlugin.fetchContext(a_2.b("")).startActivity(intent);
        } catch (Throwable e) {
        }

        try {
            finish();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
