/*
 * Shares a web page to QQ: title, summary, link and image URL are copied into a ShareMessage and
 * passed to ShareUtil.shareWebToQq, while the remaining parameters and the callback are ignored,
 * so no result is reported.
 */
package app.share.basic;

import android.app.Activity;

import com.qihoo.share.ShareUtil;
import com.qihoo.share.model.ShareMessage;

import share.callback.ShareCallback;
import share.handler.ShareHandler;

public class DefaultShareHandler implements ShareHandler {

    @Override
    public void share(Activity activity, String tag, String title, String summary, String imageUrl, String linkUrl, String extraParam, String extraParam1, String extraParam2, String paramsData, String channelType, ShareCallback callback) {
        ShareMessage msg = new ShareMessage();
        msg.setSummary(summary);
        msg.setTitle(title);
        msg.setLinkUrl(linkUrl);
        msg.setImgUrl(imageUrl);
        ShareUtil.shareWebToQq(activity, msg);
    }
}
