/*
 * Checks that scanned QR text is non-empty and splits its query part into a map of parameters;
 * neither method reads the three public string constants.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.text.TextUtils;

import java.util.HashMap;

public class QrcodeScanUtil {

    // 用户中心首页链接http和https版本
    public static final String HOME_PAGE_HTTP = "http://i.portal.example";
    public static final String HOME_PAGE_HTTPS = "https://i.portal.example";

    // 二维码中代表用户中心登录码连接标志符:qucmsec为用户中心码
    public static final String TARGET_QUCMSEC = "target=qucmsec";

    /**
     * 二维码内容校验
     * @param qrcodeContents 二维码内容
     * @return true：二维码内容非空
     *         false：二维码内容为空
     */
    public static boolean isValidateQrcode(String qrcodeContents){
        if (TextUtils.isEmpty(qrcodeContents))
        {
            return false;
        }

        return true;
    }

    /**
     * 解析二维码内容中的参数
     * @param qrcodeContents 二维码内容
     * @return 用户登录参数信息
     */
    public static HashMap<String, String> parseParameters(String qrcodeContents) {
        // Without a "?", index is -1 and the whole text is parsed as parameters. Text ending in
        // "?" leaves an empty remainder and returns null. A null argument throws at indexOf.
        int index = qrcodeContents.indexOf("?");
        String parameters = qrcodeContents.substring(index + 1);
        if (TextUtils.isEmpty(parameters)) {
            return null;
        }

        HashMap<String, String> parametersMap = new HashMap<String, String>();
        String[] spliteParameters = parameters.split("[&]");
        for (String parameter: spliteParameters) {
            // Example: "x?a=1&b&=2&c=d=e" gives a="1", b="" and c="d". The "=2" piece splits into
            // "" and "2", so it is stored under the empty key. Empty pieces from "&&" are skipped,
            // and a repeated key keeps its last value.
            String[] parameterStr = parameter.split("[=]");
            if (parameterStr.length > 1) {
                parametersMap.put(parameterStr[0], parameterStr[1]);
            } else {
                if (!"".equals(parameterStr[0])) {
                    parametersMap.put(parameterStr[0], "");
                }
            }
        }

        return parametersMap;
    }
}
