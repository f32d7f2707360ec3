/*
 * Holds the cached dispatcher result for one network: the address list, a status counter that
 * DispatchManager uses for retry decisions, and the elapsedRealtime of the last successful update.
 */
package push.config;

import android.os.SystemClock;

import com.qihoo.stack.config.StackConfig;
import com.qihoo.pushsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DispatchState {
    public static final String TAG = "";

    public int status = 0;
    public long lastUpdate = 0L;
    public List<PushConfig> addresses = new ArrayList();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public synchronized void setAddresses(List<PushConfig> addresses) {
        this.addresses = addresses;
    }

    public synchronized boolean isEmpty() {
        return this.addresses == null || this.addresses.isEmpty();
    }

    /**
     * Not a pure check: once the age exceeds the configured expire time, it also clears the list,
     * after which isEmpty() returns true.
     */
    public boolean isExpired() {
        boolean expired;
        if (SystemClock.elapsedRealtime() - lastUpdate > StackConfig.getInstance().getExpireTime()) {
            expired = true;
            LogUtils.d(TAG, "isExpires is true,and clear the pushConfig list");
            addresses.clear();
        } else {
            expired = false;
        }
        return expired;
    }

}
