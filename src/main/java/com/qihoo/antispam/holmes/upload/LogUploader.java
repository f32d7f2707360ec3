/*
 * Builds a device report, has the native module encrypt it, wraps the result as a Base64 form body
 * and posts it to a server address chosen from the current send-failure count. The scheduler
 * reaches it through callback: shouldRun checks shouldUpload and the policy switch, and execute
 * goes through uploadLog and uploadOnce. uploadOnce first initialises device IDs, then sendPayload
 * runs makePayload, buildBody and the post, and handleResponse records the outcome. State is
 * shared through the "holmes" preferences (post_log_status, uploadTimes, lastUploadTime, goaid)
 * and the static firstRun flag.
 */
package com.qihoo.antispam.holmes.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qihoo.antispam.device.CommonParams;
import com.qihoo.antispam.device.HttpClient;
import com.qihoo.antispam.device.Logger;
import com.qihoo.antispam.device.PermissionChecker;
import com.qihoo.antispam.device.SettingsReader;
import com.qihoo.antispam.holmes.HolmesSdk;
import com.qihoo.antispam.holmes.NativeModuleImpl;
import com.qihoo.antispam.holmes.config.HolmesState;
import com.qihoo.antispam.holmes.config.ServerConfig;
import com.qihoo.antispam.holmes.task.ConfigHolder;
import com.qihoo.antispam.holmes.core.ConfigStore;
import com.qihoo.antispam.holmes.task.DeviceStatsCollector;
import com.qihoo.antispam.holmes.core.SdkUtil;
import com.qihoo.antispam.holmes.task.TaskExecutor;
import com.qihoo.antispam.holmes.task.TaskRegistry;
import com.qihoo.antispam.holmes.ids.oaid.OaidFallback;
import com.qihoo.antispam.holmes.ids.oaid.OaidHelper;
import com.qihoo.antispam.holmes.ids.oaid.OaidListener;
import com.qihoo.antispam.holmes.info.DeviceInfoCollector;
import com.qihoo.antispam.holmes.info.DeviceInfoHelper;
import com.qihoo.antispam.holmes.interfaces.NativeModule;
import com.qihoo.antispam.holmes.net.Uploader;
import com.qihoo.antispam.robust.patch.annotaion.Modify;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网发送日志相关操作
 */
public class LogUploader {

    /**
     * Holds 0 after a successful upload and -1 after a failed one; shouldUpload treats -1 as a
     * reason to retry without waiting for the interval.
     */
    private final static String postLogStatusKey = "post_log_status";
    private final static String defaultValue = "";
    /**
     * Static, so it is shared by every instance in the process; getUploadUrl clears it the first
     * time it consults it, so only that first consulting call keeps the primary address.
     */
    private static boolean firstRun = true;

    private final HolmesState config;
    private final NativeModule encryptor;
    private final ExecutorService uploadExecutor = TaskExecutor.getExecutor();
    private final ConfigHolder uploadPolicy;
    public boolean uploadInProgress = false;
    private SharedPreferences prefs;
    public SharedPreferences netPrefs;

    public LogUploader(ConfigHolder holder,
                       HolmesState config,
                       NativeModule encryptor) {
        this.uploadPolicy = holder;
        this.config = config;
        this.prefs = this.config.context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        this.netPrefs = config.context.getSharedPreferences("netexp", Context.MODE_PRIVATE);
        this.encryptor = encryptor;
        // ConfigStore is initialised before load, and it loads the string that shouldUpload writes
        // under the same key, so pending entries survive a process restart.
        ConfigStore.init(config.context);
        ConfigStore.load(prefs.getString(defaultValue, defaultValue));
    }

    /**
     * 返回构造JSONObject头结点， 携带部分字段信息
     */
    private JSONObject buildBaseJson() throws JSONException {
        // $times carries the uploadTimes counter, which markUploadSucceeded raises, so it is the
        // number of successful uploads before this one.
        JSONObject obj = new JSONObject();
        obj.put("$appkey", config.appKey);
        obj.putOpt("$channel", config.channel);
        obj.put("$package", config.packageChannel);
        obj.put("$appVersion", config.platform);
        obj.put("$sdkVersion", config.appId);
        obj.put("$sdkInstanceId", config.userKey);
        obj.putOpt("$times", prefs.getLong("uploadTimes", 0));
        obj.put("$instanceId", config.instanceId);
        obj.put("", config.fingerprint);
        return obj;
    }

    /**
     * 把设备硬件信息、内存、CPU、基本信息转换成Json格式
     *
     * @return 加密后的数据
     */
    private JSONObject makePayload() throws JSONException {

        // The base header fields and every key of the device object are merged into base, base is
        // nested in postBody with the optional native fields, and the encryptor fills data from
        // postBody. Only data is returned; on any error it is returned as far as it got, so the
        // caller still posts it.
        JSONObject postBody = new JSONObject();
        JSONObject base = buildBaseJson();
        JSONObject data = new JSONObject();
        try {

            JSONObject antiheroJsonObject =
                    DeviceInfoHelper.createAntiheroJsonObject(config.context, config);
            JSONObject jsonInfo =
                    DeviceInfoCollector.collectDeviceInfo(config.context,
                            config);

            // The cloud config fields are added only when ConfigHolder holds non-empty values.
            if (!TextUtils.isEmpty(ConfigHolder.cloudConfigTime)) {
                jsonInfo.put("cloud_config_time", ConfigHolder.cloudConfigTime);
            }

            if (!TextUtils.isEmpty(ConfigHolder.cloudConfigVersion)) {
                jsonInfo.put("cloud_config_version", ConfigHolder.cloudConfigVersion);
            }

            if (null != jsonInfo) {
                antiheroJsonObject.put("new_info", jsonInfo);
            }
            // putOpt replaces existing keys, so a device-info key that matches a header field
            // overwrites the header value.
            Iterator<String> keys = antiheroJsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                base.putOpt(key, antiheroJsonObject.get(key));
            }
            postBody.put(defaultValue, base);

            // Each native string is sent only when it is non-empty, so the body's shape varies
            // with what the native layer has produced.
            if (!TextUtils.isEmpty(ConfigHolder.ndkAesKey)) {
                postBody.put("aes_key", ConfigHolder.ndkAesKey);
            }

            if (!TextUtils.isEmpty(ConfigHolder.ndkBycode)) {
                postBody.put("bycode", ConfigHolder.ndkBycode);
            }

            if (!TextUtils.isEmpty(ConfigHolder.ndkCommands)) {
                postBody.put("commands", ConfigHolder.ndkCommands);
            }

            if (!TextUtils.isEmpty(ConfigHolder.ndkFiles)) {
                postBody.put("files", ConfigHolder.ndkFiles);
            }

            if (!TextUtils.isEmpty(ConfigHolder.ndkRiskCharacteristics)) {
                postBody.put("risk_characteristics", ConfigHolder.ndkRiskCharacteristics);
            }
            data.put("$appkey", config.appKey);

            // 密钥本身不写入日志
            Logger.debug(null, "m_NDK_DATA_AES_KEY=%s", TextUtils.isEmpty(ConfigHolder.ndkAesKey) ? "" : "******");
            Logger.debug(null, "m_NDK_DATA_COMMANDS=%s", ConfigHolder.ndkCommands);
            Logger.debug(null, "m_NDK_DATA_FILES=%s", ConfigHolder.ndkFiles);
            Logger.debug(null, "m_NDK_DATA_RISK_CHARACTERISTICS=%s", ConfigHolder.ndkRiskCharacteristics);

            // buildEncryptData writes its output into data rather than returning it, which is why
            // data is created up front and returned afterwards.
            encryptor.buildEncryptData(config.context, postBody, data);
            Logger.debug(null, "buildEncryptData end");
        } catch (Throwable t) {
            Logger.error(null, "makePayload_error：%s", configSummary() + ":" + t.toString());
            t.printStackTrace();
        }

        Logger.debug(null, "", "makePayload out");
        return data;
    }

    /**
     * 收集到的信息转换成json格式，发送到服务端
     *
     * @return 服务端的响应
     */
    private Uploader.Response sendPayload() throws

            MalformedURLException, JSONException {
        // URL choice: a failure count of 1 goes to getServerUrl, which gives statLogUrl, or logUrl
        // if that is empty. Any other count goes to getUploadUrl, so 0 gives logUrl. The
        // test-server copy is posted after the main post, and only the main response is returned.
        JSONObject payload = makePayload();
        Logger.debug(null, "makePayload end");
        byte[] postData = buildBody(payload);
        int count = config.sendFailures;
        String url = 1 == count ? getServerUrl(count) : getUploadUrl(count);

        Uploader.Response resp = Uploader.post(url, postData);
        sendToTestServer(postData);
        return resp;
    }

    /**
     * 上传计数加一并保存
     *
     * @return 新的计数
     */
    private long nextSequence() {
        // A read-increment-write on the per-appKey counter, for example a stored 4 becomes 5 and 5
        // is returned.
        long previous = SettingsReader.readCounter(config.context, config.appKey);
        SettingsReader.writeCounter(config.context, config.appKey, previous + 1);
        return previous + 1;
    }

    /**
     * 上传日志信息，出错则记录错误
     *
     * @return 0 为成功，-1 为失败
     */
    private int uploadOnce() {
        Log.e("holmes", "uploadOnce in");

        // Starts at -1, so any Throwable before handleResponse finishes leaves the attempt
        // reported as a failure.
        int status = -1;

        try {
            // Device IDs are refreshed before each payload is built, and this call can block for
            // the OAID lookup.
            initDeviceIds(config.context, config.appKey);

            Uploader.Response resp = sendPayload();

            status = handleResponse(resp);

        } catch (Throwable t) {
            // The error report is the SDK version, then configSummary, then the exception text,
            // joined with colons. It is posted to exceptionUrl unless offline mode is on.
            String content = configSummary() + ":" + t.toString();
            String errorData = "" + ServerConfig.sdkVersion + ":" + content;

            if (!config.offlineMode) {
                HttpClient.postRequest("POST", ServerConfig.exceptionUrl, errorData.getBytes());
            }

            Logger.error(null, "uploadOnce_error:%s", errorData);
            t.printStackTrace();
        }

        return status;
    }

    /**
     * 是否需要把数据上传到服务端
     */
    public boolean shouldUpload() {

        // Offline mode always wins, then debug mode forces an upload. Pending ConfigStore entries
        // also force one, and so does a failed last attempt; otherwise the interval decides. Any
        // Throwable in these checks yields false.
        if (config.offlineMode) {
            Logger.debug(null, "", "shouldUpload mDebugMode" + config.offlineMode);
            return false;
        }

        boolean shouldUpload = false;
        if (config.debugMode) {
            shouldUpload = true;
            Logger.debug(null, "", " shouldUpload mDebugMode true");
        } else {
            try {
                if (ConfigStore.getEntries().size() > 0) {
                    // The pending entries are persisted before the upload so the constructor can
                    // reload them if the process dies.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(defaultValue, ConfigStore.serialize());
                    editor.apply();

                    shouldUpload = true;
                } else {
                    int postlogstatus = prefs.getInt(postLogStatusKey, 0);
                    if (-1 == postlogstatus) {
                        Logger.debug(null, "", "postlogstatus->" + postlogstatus);
                        shouldUpload = true;
                    } else {
                        // Both sides are in milliseconds, for example a 3600000 interval and a
                        // last upload 1000000 ms ago gives false.
                        int interval = uploadPolicy.getUploadInterval();
                        long lastUploadTime = prefs.getLong("lastUploadTime", 0);

                        if (System.currentTimeMillis() - lastUploadTime >= interval) {
                            shouldUpload = true;
                        }
                    }
                }
            } catch (Throwable t) {
            }
        }

        return shouldUpload;
    }

    /**
     * 打包信息并上传
     *
     * @return 0 为成功，-1 为失败
     */

    @Modify
    public int uploadLog() {

        try {
           // Passes through uploadOnce's 0 for success or -1 for failure.
           return uploadOnce();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * @return 获取appkey, channel, package, appversion, sdkver, osversion, devicemodel
     * 转换成JsonObject格式
     */
    public String configSummary() {
        // Used only to add context to error logs and error reports; a failure partway leaves a
        // partial JSON string rather than throwing.
        JSONObject obj = new JSONObject();
        try {
            obj.put("$appkey", config.appKey);
            obj.putOpt("$channel", config.channel);
            obj.put("$package", config.packageChannel);
            obj.put("$appVersion", config.platform);
            obj.put("$sdkVersion", config.appId);
            obj.put("$OsVersion", config.romVersion);
            obj.putOpt("$Devicemodel", config.osVersion);
            obj.put("", config.fingerprint);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 收集到的信息用Base64编码，拼成请求体
     *
     * @param payload
     * @return 请求体的字节
     */
    public byte[] buildBody(JSONObject payload) {
        // Uses NO_WRAP, so the Base64 text has no line breaks inside the form body.
        final String base64Payload = android.util.Base64.encodeToString(payload.toString().getBytes(), Base64.NO_WRAP);

        String sign = "organization=" + config.organization +
                "&appkey=" + config.appKey +
                "&productId=" + config.productId +
                "&channel=" + config.channel +
                "" + config.fingerprint +
                "" + config.hashedDeviceId +
                "&package=" + config.packageChannel +
                "&devicemodel=" + config.osVersion +
                "" + config.romVersion +
                "&sdkver=" + config.appId +
                "&sdkUpdateVersion=" + config.userVersion +
                "&appVersion=" + config.platform +
                "" + CommonParams.build();

        // The body has the form p=holmes&organization=…&appkey=…&content=<base64>, with the field
        // values concatenated as they are.
        String body = String.format("p=holmes&%s&content=%s", sign, base64Payload);
        Logger.debug(null, "buildBody: body: " + body);

        return body.getBytes();
    }

    /**
     * 记录上传失败状态
     *
     * @param editor
     */
    private void markUploadFailed(SharedPreferences.Editor editor) {
        // Setting -1 makes the next shouldUpload return true regardless of lastUploadTime.
        editor.putInt(postLogStatusKey, -1);
    }

    /**
     * OAID获取
     *
     * @param context
     * @param holmesKey
     */
    public boolean initDeviceIds(final Context context, final String holmesKey) {
        // Synchronized on HolmesSdk.class, so it serialises with any other code holding that lock,
        // including the blocking OAID fetch. It returns false for a null context or empty key, or
        // on any error; otherwise it returns the native InitDeviceID result.
        boolean bResult = false;
        final JSONObject param = new JSONObject();
        final StringBuilder oaidBuilder = new StringBuilder("");
        synchronized (HolmesSdk.class) {
            if (context == null) {
                Logger.error(null, "must call init first.");
                return bResult;
            }
            if (TextUtils.isEmpty(holmesKey)) {
                Logger.error(null, "config is null");
                return bResult;
            }
            try {
                NativeModuleImpl.initnative(context, holmesKey);
                String oldoaid = OaidFallback.getDrmId();
                String oaid = "";

                if (true == OaidHelper.isSupported(context)) {
                    oaid = this.getSavedOaid(context);
                    if (TextUtils.isEmpty(oaid)) {
                        // Blocks for up to 6 seconds while still holding the class lock.
                        oaid = OaidFallback.fetchOaid(context, 6, TimeUnit.SECONDS);
                        Logger.debug(null, "initOADRMID oaid:" + oaid);
                        if (oaid.isEmpty()) {
                            // The listener may fire after this method returns; it appends to
                            // oaidBuilder and calls InitDeviceID again with the same shared param
                            // object.
                            OaidHelper.requestOaid(context, new OaidListener() {
                                @Override
                                public void onOaidGetComplete(String oaid) {
                                    oaidBuilder.append(oaid);
                                    try {
                                        param.put("", oaid);
                                        Logger.debug(null, "onOAIDGetComplete oaid:" + oaid);
                                        NativeModuleImpl.InitDeviceID(context, param);
                                    } catch (Throwable throwable) {
                                        Logger.error(throwable, "onOAIDGetComplete error.");
                                    }
                                }

                                @Override
                                public void onOaidGetError(Exception exception) {
                                }
                            });
                        }
                    } else {
                        // A saved OAID is handed to OaidFallback instead of being fetched again.
                        OaidFallback.setOaid(oaid);
                    }
                }
                if (oaid.isEmpty() && !oaidBuilder.equals("")) {
                    oaid = oaidBuilder.toString();
                }
                if (TextUtils.equals(oaid, "")) {
                    oaid = "";
                }
                // The result is saved even when no OAID was obtained, so it replaces any earlier
                // goaid.
                saveOaid(context, oaid);
                String drm = OaidHelper.nullToDefault(oldoaid, "");
                oaid = OaidHelper.nullToDefault(oaid, "");
                param.put("", oaid);

                // The DRM id was read before the OAID lookup, so it reflects OaidFallback's state
                // at that moment.
                param.put("drmid", drm);

                bResult = NativeModuleImpl.InitDeviceID(context, param);

            } catch (Throwable throwable) {
                Logger.error(throwable, "initOADRMID error.");
            }
            return bResult;
        }
    }

    /**
     * 将上传的数据也上传一份到测试服务器
     *
     * @param postData
     */
    private void sendToTestServer(byte[] postData) throws MalformedURLException {
        // Posts the identical bytes and discards the response; an exception thrown here propagates
        // out of sendPayload, so handleResponse is skipped and uploadOnce returns -1.
        if (config.testServerMode) {
            Log.e("holmes", "mTestServerUrl:" + config.testServerUrl);

            if (!TextUtils.isEmpty(config.testServerUrl)) {
                Uploader.post(config.testServerUrl, postData);
            } else {
                Log.e("holmes", "mTestServerUrl null");
            }
        }
    }

    /**
     * 记录上传成功状态，修改上传表中的信息
     *
     * @param editor
     */
    private void markUploadSucceeded(SharedPreferences.Editor editor) {
        // Reads the stored count and writes it plus one, for example 3 becomes 4, and stamps the
        // current time used by the interval check. Nothing is saved until handleResponse applies
        // the editor.
        editor.putInt(postLogStatusKey, 0);
        editor.putLong("uploadTimes", prefs.getLong("uploadTimes", 0) + 1);
        editor.putLong("lastUploadTime", System.currentTimeMillis());
    }

    /**
     * 处理上传结果，更新上传状态
     *
     * @param resp
     * @return 0 为成功，-1 为失败
     */
    private int handleResponse(Uploader.Response resp) {
        // Only exactly 200 counts as success, so for example 204 or 302 takes the failure branch.
        // Both branches share one editor, committed by the single apply at the end.
        SharedPreferences.Editor editor = prefs.edit();
        int status = 0;

        if (200 != resp.code) {
            status = -1;
            markUploadFailed(editor);

            SdkUtil.onUploadFailed(resp.code);

        } else {

            markUploadSucceeded(editor);
            nextSequence();
            SdkUtil.clearFailures();
            SdkUtil.onUploadSucceeded();
            DeviceStatsCollector.getInstance().clearPending();
        }

        Log.e("holmes", "POST_LOG_STATUS code : " + resp.code);
        editor.apply();
        return status;
    }


    /**
     * 保存oaid
     *
     * @param context
     * @param oaid
     */
    public boolean saveOaid(Context context, String oaid) {
        boolean isSuccess = false;
        if (context == null) {
            return isSuccess;
        }
        try {
            if (null == prefs) {
                prefs = context.getSharedPreferences("holmes",
                        Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("goaid", oaid);
            editor.apply();
            isSuccess = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 获取服务端当前正式上传地址
     *
     * @param sendFailures
     */
    public static String getServerUrl(int sendFailures) {
        // A count of 0 gives logUrl, a count of 1 gives statLogUrl, and any other count, or an
        // empty result, falls back to logUrl.
        String url = "";
        if (sendFailures == 0) {
            url = ServerConfig.logUrl;
        } else if (1 == sendFailures) {
            url = ServerConfig.statLogUrl;
        }

        if (TextUtils.isEmpty(url)) {
            url = ServerConfig.logUrl;
        }
        return url;
    }

    /**
     * Reads the goaid value written by saveOaid, reopening the preferences if needed; it returns
     * "" for a null context, a missing key or an error.
     */
    public String getSavedOaid(Context context) {
        String goaid = "";
        if (context == null) {
            return goaid;
        }
        try {
            if (null == prefs) {
                prefs = context.getSharedPreferences("holmes",
                        Context.MODE_PRIVATE);
            }
            goaid = prefs.getString("goaid", "");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return goaid;
    }

    /**
     * 首次请求使用主地址，之后改用备用地址
     *
     * @param sendFailures
     * @return 获取服务器的地址
     */
    public static String getUploadUrl(int sendFailures) {
        // Counts of 0 and 3 or more give logUrl. A count of 1 gives logUrl on the first firstRun
        // check and logServerUrl afterwards. A count of 2 on API 28 or higher always gives logUrl;
        // below that it follows the firstRun rule, for example API 26 gives logUrl once, then
        // logServerUrl.
        String url = ServerConfig.logUrl;

        if (1 == sendFailures) {
            if (firstRun) {
                firstRun = false;
                url = ServerConfig.logUrl;
            } else {
                url = ServerConfig.logServerUrl;
            }
        } else if (2 == sendFailures) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                url = ServerConfig.logUrl;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                if (firstRun) {
                    firstRun = false;
                    url = ServerConfig.logUrl;
                } else {
                    url = ServerConfig.logServerUrl;
                }
            }
        }
        return url;
    }

    /**
     * Returns a Boolean telling whether READ_PHONE_STATE is granted, wrapped as a Callable for
     * task code.
     */
    public Callable permissionChecker = new Callable() {
        @Override
        public Object call() {
            return checkPhonePermission();
        }

        public Boolean checkPhonePermission() {
            return PermissionChecker.hasPermission(config.context, "android.permission.READ_PHONE_STATE");
        }
    };
    /**
     * Adapts this uploader to TaskRegistry. shouldRun combines the local timing rules with the
     * policy's enable switch, execute returns uploadLog's status, and handle always reports false.
     */
    public TaskRegistry.CollectorBase callback =
            new TaskRegistry.CollectorBase() {
                @Override
                public int execute() {
                    return uploadLog();
                }

                @Override
                public boolean shouldRun() {
                    return shouldUpload() &&
                            uploadPolicy.isUploadEnabled();
                }

                @Override
                public boolean handle(Object state) {
                    return false;
                }
    };

}
