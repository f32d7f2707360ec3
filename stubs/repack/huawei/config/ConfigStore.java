package repack.huawei.config;

import android.content.Context;

import com.qihoo.pushsdk.utils.AndroidUtils;

/**
 * Stand-in for the Huawei SDK's app config store; it reads the app's "com.huawei.hms.client.appid"
 * meta-data (the config file the real one reads is not shipped).
 */
public class ConfigStore {
    private Context context;

    public ConfigStore load(Context context) {
        this.context = context;
        return this;
    }

    public String getString(String path) {
        return "client/app_id".equals(path) ? AndroidUtils.getMetaData(context, "com.huawei.hms.client.appid") : "";
    }
}
