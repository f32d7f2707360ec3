/*
 * Derives a per-app string key from three encoded constants, the app's uid and an MD5 digest, and
 * caches the result per secret in a static map. decodeKey unwraps a constant by Base64-decoding it
 * as UTF-8 text and dropping 16 characters from each end. buildKey joins the decoded base constant
 * with twelve digest characters.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.base.utils.Base64;
import com.qihoo360.accounts.base.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地文件密码生成工具类
 */
public class SaverKeyTool{
    /**
     * 密码前缀
     */
    private static String DEFAULT_KEY ="dmRKe0FbcmpjLEZYSEEyeGRtUktlMEZiY21wakxFWllTRUV5ZUdOdmJuUmxiblE2THk5emJYTXZkRVUwWG05TGN6bEJXVE5XZVhFamF0RTReb0tzOUFZM1Z5cSNp"; 

    /**
     * MD5 结果不足14位时，密码后面拼接用的字符串
     */
    private static String DEFUALT_OTHER = "ZjM0WFprUlZVd1dHMDVUR283VzR4VW82MXhWZFBMcHlHfXY2Ry9mQTM4";				
    /**
     * 默认的特殊字符串
     */
    private static String RANDOM_STRING = "ZjM0WFprUlZVd1dHMDVUR081ZmE0eGJPVW82MXhWZFBMcHlHfXY2Ry9mQTM4";
    /**
     * Keyed by the sec argument and never cleared, so each sec is derived once per process. An
     * empty cached value counts as a miss and is derived again.
     */
    private static Map<String, String> mKeyMaps = new HashMap<String, String>();
     
    public static final String buildKey(Context context) {
        return buildKey(context, decodeKey(RANDOM_STRING));
    }
    
    public static String decodeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String result = "";

        try {
            byte[] dataBase64 = Base64.decode(key, 2);
            result = new String(dataBase64, "UTF-8");
            // Decoded text shorter than 32 characters makes substring throw
            // StringIndexOutOfBoundsException, which the UnsupportedEncodingException handler
            // below does not catch.
            result = result.substring(16, result.length() - 16);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 获取文件密码
     * @param context 上下文实例
     * @param sec 特殊字符串
     * @return 文件密码
     */
    public static final String buildKey(Context context, String sec) {
        String k = mKeyMaps.get(sec);
        if (!TextUtils.isEmpty(k)) {
            return k;
        }
        String key = decodeKey(DEFAULT_KEY);
        
        StringBuffer durable = new StringBuffer();
        durable.append(sec);
        // The digest input is sec followed by the uid in decimal, so apps with different uids get
        // different keys for the same sec.
        durable.append(context.getApplicationInfo().uid);
        String pkgName = durable.toString();

        pkgName = MD5Util.getMD5code(pkgName);

        if (pkgName.length() < 14) {
            pkgName = decodeKey(DEFUALT_OTHER);
        } else {
            // Characters 2 through 13 of the digest, twelve in all, form the suffix. A digest
            // shorter than 14 characters is replaced by the decoded fallback constant instead.
            pkgName = pkgName.substring(2, 14);
        }
        StringBuffer sb = new StringBuffer();
        sb.append(key);
        sb.append(pkgName);

        String password = sb.toString();
        mKeyMaps.put(sec, password);
        return password;
    }

}
