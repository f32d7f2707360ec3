package share.strategy.image;

import android.app.Activity;

import share.callback.ShareCallback;
import share.handler.ShareHandler;
import share.platform.WxShareHelper;

/**
 * Shares only imgUrl, as an image, to WeChat Moments; like ImageShareStrategy for QQ.
 */
public class ImageWechatCircleShareStrategy implements ShareHandler {
    @Override
    public void share(Activity context, String pictureInfo, String title, String content, String url, String imgUrl, String thumbUrl, String lottery_draw, String loading, String shareType, String business, final ShareCallback callback) {
        // imgUrl is the sixth argument, which ShareHandler calls linkUrl; the other arguments are
        // unused.
        WxShareHelper.shareImageToTimeline(context, imgUrl);
    }
}
