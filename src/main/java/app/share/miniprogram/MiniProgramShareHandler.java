/*
 * Launches a WeChat mini program from a JSON description carried in linkUrl, where userName names
 * the program and path holds a Base64-encoded page path. The request goes out only for a valid
 * activity, only when WeChat is installed or the install check is skipped, and only when userName
 * is non-empty; otherwise nothing happens. The callback is never called, and any exception,
 * including malformed JSON, is printed and swallowed.
 */
package app.share.miniprogram;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.data.json.JsonParser;
import share.ActivityValidator;
import share.ImageUtils;
import share.ShareConfig;
import share.callback.ShareCallback;
import share.handler.ShareHandler;
import app.util.AppContextHolder;
import app.util.Base64Util;

public class MiniProgramShareHandler implements ShareHandler {


    @Override
    public void share(Activity activity, String tag, String title, String summary, String imageUrl, String linkUrl, String extraParam, String extraParam1, String extraParam2, String paramsData, String channelType, ShareCallback callback) {
        if (!ActivityValidator.isValid(activity)) {
            return;
        }
        try {
            JSONObject jsonObject = JsonParser.parseObject(linkUrl);
            String miniOriginalId = jsonObject.getString("userName");
            String miniPath = jsonObject.getString("path");
            if (!TextUtils.isEmpty(miniPath)) {
                // An empty path skips decoding and is then not set on the request.
                miniPath = Base64Util.decodeBase64(miniPath);
            }
            String appId = ShareConfig.wxAppId;
            // Uses the application held by AppContextHolder, which must already be set, together
            // with the configured WeChat app ID.
            IWXAPI api = WXAPIFactory.createWXAPI(AppContextHolder.getInstance().app, appId);
            if ((api.isWXAppInstalled() || ImageUtils.skipInstallCheck()) && !TextUtils.isEmpty(miniOriginalId)) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = miniOriginalId;
                if (!TextUtils.isEmpty(miniPath)) {
                    req.path = miniPath;
                }
                // 0: release version of the mini program
                req.miniprogramType = 0;
                api.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
