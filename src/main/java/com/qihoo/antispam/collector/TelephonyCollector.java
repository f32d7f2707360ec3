/*
 * Creates one PhoneStateHolder on demand and returns it, holding the last signal, cell id and
 * network type, a poll timer and a sample list; the TelephonyManager is fetched once in the
 * constructor.
 */
package com.qihoo.antispam.collector;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 电话状态采集器。
 */
public class TelephonyCollector  extends DataCollector {
    /**
     * Checked first by getState, where a supported proxy result is returned in place of the
     * holder.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TelephonyManager telephonyManager = null;
    private PhoneStateHolder state = null;
    private Context context = null;

    public TelephonyCollector(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public PhoneStateHolder getState(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 96, new Class[0],
                PhoneStateHolder.class);
        if (result.isSupported) {
            return (PhoneStateHolder) result.result;
        }
        // The holder is created on the first call and the same one is returned after that.
        if(state == null){
            state = new PhoneStateHolder();
        }
        return state;
    }

    // 内部类：持有电话状态数据
    public class PhoneStateHolder{
        public static ChangeQuickRedirect changeQuickRedirect;
        public int lastSignal = 0;
        public int lastCellId = 0;
        public int lastNetworkType = 0;
        /**
         * Constructing a Timer starts its background thread, so creating the holder starts one.
         */
        private final Timer pollTimer = new Timer();
        private final ArrayList samples = new ArrayList();
    }
}
