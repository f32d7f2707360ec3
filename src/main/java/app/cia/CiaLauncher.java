/*
 * Gathers the app version, channel and device identifiers, logs them, and starts an ad-click
 * attribution request through AdClickAttribute's builder. The callback given to the builder
 * returns the captured identifiers to the library when asked. It stores the returned cia value in
 * AppConfig and in preferences, and forwards library events to StatHelper. startCia returns before
 * building anything when a required value is empty.
 */
package app.cia;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.utils.DeviceUtils;

import ad.click.attribute.AdClickAttribute;
import ad.click.attribute.AttributeCallback;
import app.stats.StatHelper;
import app.util2.AppConfig;
import app.util2.ContextHolder;
import app.util2.Logger;
import app.util2.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

public class CiaLauncher {
    public static final String TAG = "a";


    public static void startCia(Context context, String q, String t) {
        // Defaults to true when the key is absent, so a fresh install reports a first activation;
        // this method only reads the flag and never writes it.
        boolean isFirstInstall = (Boolean) PrefsUtils.get("sp_key_first_run", true);
        String versionName = DeviceUtils.getVersionName();
        String channel = AppConfig.channel;
        String oaid = AppConfig.oaid;
        String m2 = AppConfig.m2;
        // Identifiers are read once here, and the callback's getters below return these captured
        // values rather than reading them again.
        String imei = DeviceUtils.getImei(ContextHolder.getAppContext());
        String androidId = DeviceUtils.getAndroidId(ContextHolder.getAppContext());

        Logger.log(TAG, "\nisFirstInstall:" + isFirstInstall + ";"
                + "\nversionName:" + versionName + ";"
                + "\nchannel:" + channel + ";"
                + "\nm2:" + m2 + ";"
                + "\noaid:" + oaid + ";"
                + "\nQ:" + q + ";"
                + "\nT:" + t+";"
                + "\nimei:"+imei + ";"
                + "\nandroidId:"+ androidId );

        Logger.log("android--Id","androidId:"+androidId);
        Logger.log("imei","imei:"+imei);


        String productKey = "YOUR_PRODUCT_KEY";
        String product = "YOUR_PRODUCT";
        // If the product, the product key or the version name is empty, the call logs a line and
        // ends, so no attribution request is built and onCiaReceived never fires.
        if(TextUtils.isEmpty(product) ||  TextUtils.isEmpty(productKey) || TextUtils.isEmpty(versionName)) {
            Logger.log(TAG,"参数为空");
            return;
        }

        AdClickAttribute.setDebug(AppConfig.debug);
        new AdClickAttribute.AttributeBuilder()
                .setContext(context)
                .setProduct(product)
                .setProductKey(productKey)
                .setClientFirstInstall(isFirstInstall) // 是否为第一次激活APP
                .setAppVersion(versionName) // 版本号
                .setExtraOne(q)
                .setExtraTwo(t)
                .setChannel(channel)
                .setCallback(new AttributeCallback() {

                    @Override
                    public void onCiaReceived(String cia) {
                        // The cia value is kept in memory on AppConfig and persisted in the sp_cia
                        // preferences under KEY_CIA.
                        AppConfig.cia = cia;
                        PrefsUtils.putString("sp_cia", ContextHolder.getContext(), "KEY_CIA",cia);
                        Logger.log(TAG, "cia:" + cia);
                        Logger.log(TAG, "onCIA结果:" + cia);
                    }

                    @Override
                    public String getOaid() {
                        return oaid;
                    }

                    @Override
                    public String getExtraId() {
                        return m2;
                    }

                    @Override
                    public String getImei() {
                        return imei;
                    }

                    @Override
                    public String getAndroidId() {
                        return androidId;
                    }

                    @Override
                    public void onEvent(String key, Map<String, String> data) {
                        // The cast requires the library to pass a HashMap; any other Map type
                        // throws ClassCastException here.
                        StatHelper.sendEventWithMap(context, key, (HashMap<String, String>) data);

                    }

                    @Override
                    public double[] getLocation() {
                        // Returning null supplies no location to the attribution request.
                        return null;
                    }
                })
                .build();

    }
}
