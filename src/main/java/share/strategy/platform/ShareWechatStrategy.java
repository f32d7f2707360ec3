/*
 * Sends a share straight to a WeChat friend without the chooser dialog. It prints shareType to
 * standard output, then runs the WeChat handler chosen for that code.
 */
package share.strategy.platform;

import android.app.Activity;

import share.ShareStrategyHandler;
import share.callback.ShareCallback;
import share.handler.ShareHandler;
import share.strategy.ShareStrategyFactory;

public class ShareWechatStrategy implements ShareHandler {
    @Override
    public void share(Activity context, String pictureInfo, String title, String content, String
            url, String imgUrl, String thumbUrl,String lottery_draw, String loading, String shareType, String business, final ShareCallback callback) {
        //微信好友分享
        System.out.println("----ShareWCStratege shareType:" + shareType);
        // When this strategy came from createDialogStrategy("1"), the same "1" reaches
        // createWechatStrategy and selects ImageWechatShareStrategy. Every argument is then
        // forwarded through a new ShareStrategyHandler.
        ShareHandler shareHandler = ShareStrategyFactory.createWechatStrategy(shareType);
        ShareStrategyHandler handler = new ShareStrategyHandler(context, shareHandler);
        handler.share(pictureInfo, title, content, url, imgUrl, thumbUrl,lottery_draw,loading, shareType,
                business, callback);
    }
}
