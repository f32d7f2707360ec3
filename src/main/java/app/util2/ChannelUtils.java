/*
 * Resolves a channel id once per process and keeps it in the static field. It looks first in the
 * "huabao_channel" preferences. Failing that, it reads the first line of the cid.dat asset and
 * writes it back to those preferences, so later runs skip the asset.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.DataInputStream;

public class ChannelUtils {

    public static final String TAG = "h";
    private static final String CID_KEY = "com.qihoo.huabao.channel.id";

    public static String channel;

    /**
     * This is not synchronized, so concurrent first calls may each read and store the value. A
     * null asset result goes through putPrefValue, which removes the key. The cache then stays
     * null, so the next call tries again.
     */
    public static String getChannel(Context context) {
        if (channel == null) {
            String prefsChannel = readChannelFromPrefs(context);
            if (!TextUtils.isEmpty(prefsChannel)) {
                channel = prefsChannel;
                return channel;
            }
            channel = readChannelFromAssets(context);
            PrefsUtils.putPrefValue("huabao_channel", context, CID_KEY, channel);
        }
        return channel;
    }

    public static String readChannelFromAssets(Context context) {
        String cid = null;
        DataInputStream dis = null;
        AssetManager assetManager = context.getAssets();
        try {
            dis = new DataInputStream(assetManager.open("cid.dat"));
            cid = dis.readLine().trim();
            if (Logger.isEnabled()) {
                Logger.d(TAG, "readChannelFromAssets cid = " + cid);
            }
        } catch (final Exception e) {
            // a missing or empty file yields no channel
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (final Exception e) {

                }
            }
        }
        return cid;
    }

    public static String readChannelFromPrefs(Context context) {
        return (String) PrefsUtils.getPrefValue("huabao_channel", context, CID_KEY, "");
    }
}
