/*
 * Packs the title, summary, link and image url into a ShareMessage and hands it to WxShareHelper
 * as a web page with scene 1. WechatCircleShareHandler builds the same message and differs only in
 * passing 2.
 */
package share.strategy.basic;

import android.app.Activity;

import com.qihoo.share.model.ShareMessage;

import share.callback.ShareCallback;
import share.handler.ShareHandler;
import share.platform.WxShareHelper;

/**
 * Shares the page to a WeChat chat, with the image as its thumbnail.
 */
public class WechatShareHandler implements ShareHandler {

    @Override
    public void share(Activity activity, String tag, String title, String summary, String imageUrl, String linkUrl, String extraParam, String extraParam1, String extraParam2, String paramsData, String channelType, ShareCallback callback) {
        // A new message for each share, so nothing carries over from an earlier one.
        ShareMessage msg = new ShareMessage();
        msg.setSummary(summary);
        msg.setTitle(title);
        msg.setLinkUrl(linkUrl);
        msg.setImgUrl(imageUrl);
        WxShareHelper.shareWebpageToWx(activity, msg, 1);
    }
}
