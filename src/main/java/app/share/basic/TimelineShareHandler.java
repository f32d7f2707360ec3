package app.share.basic;

import android.app.Activity;

import com.qihoo.share.ShareUtil;
import com.qihoo.share.model.ShareMessage;

import share.callback.ShareCallback;
import share.handler.ShareHandler;

/**
 * Same message fields as DefaultShareHandler; only the ShareUtil entry point differs (shareWebToQzone
 * instead of shareWebToQq). Other parameters and the callback are not used.
 */
public class TimelineShareHandler implements ShareHandler {

    @Override
    public void share(Activity activity, String tag, String title, String summary, String imageUrl, String linkUrl, String extraParam, String extraParam1, String extraParam2, String paramsData, String channelType, ShareCallback callback) {
        ShareMessage msg = new ShareMessage();
        msg.setSummary(summary);
        msg.setTitle(title);
        msg.setLinkUrl(linkUrl);
        msg.setImgUrl(imageUrl);
        ShareUtil.shareWebToQzone(activity, msg);
    }
}
