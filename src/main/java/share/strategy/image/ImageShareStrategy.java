/*
 * Shares an image to QQ by wrapping only imgUrl in an ImageMessage and passing it to ShareUtil.
 * The text fields, shareType and the callback are not used here, so no callback method is called
 * from this method.
 */
package share.strategy.image;

import android.app.Activity;

import com.qihoo.share.ShareUtil;
import com.qihoo.share.model.ImageMessage;

import share.callback.ShareCallback;
import share.handler.ShareHandler;

public class ImageShareStrategy implements ShareHandler{
    @Override
    public void share(Activity context, String pictureInfo, String title, String content, String url, String imgUrl, String thumbUrl,String lottery_draw,String loading, String shareType, String business,final ShareCallback callback) {

        ImageMessage imgMsg = new ImageMessage();
        imgMsg.setImgUrl(imgUrl);
        ShareUtil.shareImageToQq(context, imgMsg);
    }
}
