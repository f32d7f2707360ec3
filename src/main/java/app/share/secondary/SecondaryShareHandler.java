package app.share.secondary;

import android.app.Activity;

import com.qihoo.share.ShareUtil;
import com.qihoo.share.model.ShareMessage;

import share.callback.ShareCallback;
import share.handler.ShareHandler;

public class SecondaryShareHandler implements ShareHandler {

    @Override
    public void share(Activity activity, String tag, String title, String summary, String imageUrl, String linkUrl, String extraParam, String extraParam1, String extraParam2, String paramsData, String channelType, ShareCallback callback) {
        // Builds the same message as DefaultShareHandler and hands it to the same ShareUtil.shareWebToQq
        // call; the remaining parameters and the callback are not used.
        ShareMessage msg = new ShareMessage();
        msg.setSummary(summary);
        msg.setTitle(title);
        msg.setLinkUrl(linkUrl);
        msg.setImgUrl(imageUrl);
        ShareUtil.shareWebToQq(activity, msg);
    }
}
