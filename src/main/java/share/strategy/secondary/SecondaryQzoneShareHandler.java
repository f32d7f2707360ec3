/*
 * Builds a ShareMessage from the title, summary, link and image url and sends it through ShareUtil
 * as a web share to Qzone.
 */
package share.strategy.secondary;

import android.app.Activity;

import com.qihoo.share.ShareUtil;
import com.qihoo.share.model.ShareMessage;

import share.callback.ShareCallback;
import share.handler.ShareHandler;

/**
 * The secondary share to Qzone sends the same message as TimelineShareHandler.
 */
public class SecondaryQzoneShareHandler implements ShareHandler {

    @Override
    public void share(Activity activity, String tag, String title, String summary, String imageUrl, String linkUrl, String extraParam, String extraParam1, String extraParam2, String paramsData, String channelType, ShareCallback callback) {
        // A fresh message per call, so fields from an earlier share never carry over.
        ShareMessage msg = new ShareMessage();
        msg.setSummary(summary);
        msg.setTitle(title);
        msg.setLinkUrl(linkUrl);
        msg.setImgUrl(imageUrl);
        ShareUtil.shareWebToQzone(activity, msg);
    }
}
