/*
 * Sends a share straight to QQ without the chooser dialog. It prints shareType to standard output,
 * then runs the QQ handler chosen for that code.
 */
package share.strategy.platform;

import android.app.Activity;

import share.ShareStrategyHandler;
import share.callback.ShareCallback;
import share.handler.ShareHandler;
import share.strategy.ShareStrategyFactory;

public class ShareQqStrategy implements ShareHandler {
    @Override
    public void share(Activity context, String pictureInfo, String title, String content, String url, String imgUrl, String thumbUrl,String lottery_draw,String loading, String shareType, String business,final ShareCallback callback) {
        System.out.println("----ShareQQStrategy shareType:" + shareType);
        // The handler comes from createQqStrategy with the same shareType. It is wrapped in a
        // fresh ShareStrategyHandler, and every argument, including the callback, is passed on
        // unchanged.
        ShareHandler shareHandler = ShareStrategyFactory.createQqStrategy(shareType);
        ShareStrategyHandler handler = new ShareStrategyHandler(context, shareHandler);
        handler.share(pictureInfo, title, content, url, imgUrl, thumbUrl,lottery_draw,loading, shareType, business,callback);
    }
}
