/*
 * Holds the SDK's initialisation options as public fields with defaults. Chainable methods each
 * set one field and return this, and getters read the fields back. Most options are booleans
 * controlling Android ID and OAID reads, safe-mode checks, SSL certificate checking and the file
 * lock; appKey and controlUrl are strings. The fields are public, so the setters are not the only
 * way to change them, and setControlURL's scheme check applies only when it is called. enableLog
 * differs from the rest: it sets a static flag on Logger, not a field of this object.
 */
package com.qihoo360.ld.sdk;

import android.net.Uri;

import com.qihoo360.ld.sdk.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * SDK初始化配置类
 */
public class LDConfig {
    /** 是否开启rom安全模式判断 **/
    public boolean safeMode = false;
    /** 系统安全模式中是否允许直接获取Android ID **/
    public boolean androidIdInSafeMode = true;
    /** 是否总是禁止直接获取Android ID，默认否 **/
    public boolean androidIdDisabledAlways = false;
    /** 是否禁止获取OAID **/
    public boolean oaidDisabled = false;
    /** 系统安全模式中是否允许获取OAID **/
    public boolean oaidInSafeMode = true;
    /** 是否使用MSA SDK获取OAID **/
    public boolean oaidByMsaSdk = false;
    /** 是否检查ssl证书 **/
    public boolean sslCertCheck = false;
    /** 需要认证的ssl证书指纹 **/
    public Set<String> authCertSet = new HashSet<>();
    /** 是否使用MSA SDK **/
    public boolean msaSdk = true;
    /** 是否启用文件锁 **/
    public boolean fileLock = true;
    /** 应用密钥 **/
    public String appKey;
    /**  sdk 云控地址**/
    public String controlUrl;

    /**
     * https安全请求时，是否对服务器ssl证书进行校验
     *
     * @return LDConfig
     */
    public LDConfig enableSSLCertCheck() {
        this.sslCertCheck = true;
        return this;
    }

    /**
     * 添加需要认证的证书指纹
     *
     * @param certs 证书指纹
     * @return LDConfig
     */
    @SuppressWarnings("UnusedReturnValue")
    public LDConfig setSSLAuthCerts(Set<String> certs) {
        if (certs != null) {
            for (String s : certs) {
                if (s != null) {
                    // Entries are lower-cased before being added, null entries are skipped and a
                    // null set changes nothing. Each call adds to the existing set rather than
                    // replacing it.
                    this.authCertSet.add(s.toLowerCase());
                }
            }
        }
        return this;
    }

    /**
     * 禁用oaid，默认启用
     *
     * @return LDConfig
     */
    public LDConfig disableOAID() {
        this.oaidDisabled = true;
        return this;
    }

    /**
     * 系统安全模式中禁用oaid，默认不禁用
     *
     * @return LDConfig
     */
    public LDConfig disableOaidInSafeMode() {
        this.oaidInSafeMode = false;
        return this;
    }

    /**
     * 使用MSA SDK获取OAID
     *
     * @return LDConfig
     */
    public LDConfig enableOaidByMsaSdk() {
        this.oaidByMsaSdk = true;
        return this;
    }

    /**
     * 系统安全模块中禁用Android ID读取，默认不禁用
     *
     * @return LDConfig
     */
    public LDConfig disableAndroidIdInSafeMode() {
        this.androidIdInSafeMode = false;
        return this;
    }

    /**
     * 总是禁用Android ID，默认不禁用
     *
     * @return LDConfig
     */
    public LDConfig disableAndroidIdAlways() {
        this.androidIdDisabledAlways = true;
        return this;
    }

    /**
     * 启用系统安全模式检查，默认关闭
     *
     * @return LDConfig
     */
    public LDConfig enableSafeMode() {
        this.safeMode = true;
        return this;
    }

    /**
     * 禁用系统安全模式检查
     *
     * @return LDConfig
     */
    public LDConfig disableSafeMode() {
        this.safeMode = false;
        return this;
    }

    /**
     * 禁用MSA SDK，默认启用
     *
     * @return LDConfig
     */
    @Deprecated
    public LDConfig disableMsaSdk() {
        this.msaSdk = false;
        return this;
    }

    public boolean isEnableAndroidIdInSafeMode() {
        return androidIdInSafeMode;
    }

    public boolean isDisableAndroidIdAlways() {
        return androidIdDisabledAlways;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isDisableOAID() {
        return oaidDisabled;
    }

    public boolean isEnableOaidInSafeMode() {
        return oaidInSafeMode;
    }

    public boolean isEnableOaidByMsaSdk() {
        return oaidByMsaSdk;
    }

    public boolean isEnableSSLCertCheck() {
        return sslCertCheck;
    }

    public Set<String> getAuthCertSet() {
        return authCertSet;
    }

    public boolean isEnableSafeMode() {
        return safeMode;
    }

    public boolean isEnableMsaSdk() {
        return msaSdk;
    }

    public String getControlUrl() {
        return controlUrl;
    }

    /**
     * 设置云控地址
     *
     * @param controlUrl 地址
     * @return LDConfig
     */
    public LDConfig setControlURL(String controlUrl) {

        Uri uri = Uri.parse(controlUrl);

        // Uri.getScheme returns null for a string with no scheme; that is rejected like any scheme
        // not starting with http, while http and https both pass.
        String scheme = uri.getScheme();

        //过滤rtsp/data:/tel .......
        if (scheme != null && scheme.startsWith("http")) {
            this.controlUrl = controlUrl;

            Logger.debug("set setControlURL: " + controlUrl);

        } else {
            // On rejection the earlier controlUrl is kept and this is still returned, so a chained
            // caller learns of the failure only through the warning log.
            Logger.warn("修改SDK云控地址失败，格式应为：http(s)://xxx.xxx.xx");
        }
        return this;
    }

    /**
     * RecordQueryCallback uses this key to filter stored records when counting and querying.
     */
    public String getAppkey() {
        return appKey;
    }

    public LDConfig setAppkey(String appkey) {
        this.appKey = appkey;
        return this;
    }

    /**
     * ApiRecordQuerier passes this as the last argument to FileLock.create.
     */
    public boolean isEnableFileLock() {
        return fileLock;
    }

    /**
     * 不使用文件锁
     *
     * @return LDConfig
     */
    public LDConfig disableProcessLock() {
        this.fileLock = false;
        return this;
    }

    /**
     * 开启日志
     *
     * @return LDConfig
     */
    public LDConfig enableLog(){
        // Logger.enabled is static, so this turns logging on for all code using Logger, not only
        // for this config.
        Logger.enabled = true;
        return this;
    }
}
