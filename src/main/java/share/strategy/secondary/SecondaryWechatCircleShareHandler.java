/*
 * Builds a web page ShareMessage from the title, summary, link and image url and sends it with
 * scene 2, exactly as SecondaryWechatShareHandler does with 1.
 */
package share.strategy.secondary;

import android.app.Activity;

import com.qihoo.share.model.ShareMessage;

import share.callback.ShareCallback;
import share.handler.ShareHandler;
import share.platform.WxShareHelper;

/**
 * The secondary share to WeChat Moments sends the same page message as WechatCircleShareHandler.
 */
public class SecondaryWechatCircleShareHandler implements ShareHandler {

    @Override
    public void share(Activity activity, String tag, String title, String summary, String imageUrl, String linkUrl, String extraParam, String extraParam1, String extraParam2, String paramsData, String channelType, ShareCallback callback) {
        ShareMessage msg = new ShareMessage();
        msg.setSummary(summary);
        msg.setTitle(title);
        msg.setLinkUrl(linkUrl);
        msg.setImgUrl(imageUrl);
        // Uses the same scene, 2, as WechatCircleShareHandler, so primary and secondary Moments
        // shares look alike.
        WxShareHelper.shareWebpageToWx(activity, msg, 2);
    }
}
