/*
 * Process-wide holder for one LocalSocket and its connected flag. getInstance lazily creates the
 * single shared instance. close shuts the socket and clears the state so that a later connection
 * can take its place.
 */
package net.sytelix;

import android.content.Context;
import android.net.LocalSocket;
import android.util.Log;

public class LocalSocketManager {
    public static final String TAG = "a";
    public boolean connected = false;// 当前连接状态
    public static LocalSocketManager instance;
    public LocalSocket socket;
    public int timeout = 2 * 1000;// 默认超时时间
    public Context context;
    public int failCount = 0;

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * an Activity; a null argument leaves context null.
     */
    public LocalSocketManager(Context ctx) {
        if (ctx != null) {
            this.context = ctx.getApplicationContext();
        }
    }

    /**
     * Only the first call's context is used; once the instance exists, later arguments are
     * ignored.
     */
    public static LocalSocketManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalSocketManager.class) {
                if (instance == null) {
                    instance = new LocalSocketManager(context);
                }
            }
        }
        return instance;
    }

    //关闭连接
    public void close() {
        // Does nothing when no socket is held, so repeated calls are harmless; if close throws,
        // the error is printed and the state is still reset.
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "closeConnect");
            connected = false;
            socket = null;
        }
    }
}
