/*
 * Builds WeChat SDK messages for an image, text or webpage and sends them through the shared
 * IWXAPI in ShareApiHolder. Each send first checks that WeChat is installed, and if it is not,
 * shows a toast and returns. Otherwise it wraps a media object in a WXMediaMessage and tags the
 * request with a transaction id made from a prefix and a timestamp. Scene 1 maps to session, 2 to
 * timeline and any other value to favourite.
 */
package share.platform;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import share.ImageUtils;
import share.ShareApiHolder;
import app.util.AppContextHolder;
import app.util.ToastUtil;

import java.util.List;

/**
 * 微信的MessageSender。
 */
public final class WxMessageSender {

    /**
     * Appends the current time in milliseconds to the prefix: for example, prefix img at time
     * 123456 gives img123456, and a null prefix gives just 123456. Two calls with the same prefix
     * in the same millisecond give the same id.
     */
    public static String createTransactionId(String sharePre) {
        if (sharePre == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return sharePre + System.currentTimeMillis();
    }

    /**
     * 判断微信是否安装
     *
     * @return 微信已安装时为true
     */
    public static boolean isWxInstalled() {
        // Asks the WeChat SDK first. Only when it answers no is the list of installed packages
        // scanned for the WeChat package name, compared ignoring case.
        if (ShareApiHolder.getInstance().getWxApi().isWXAppInstalled()) {
            return true;
        }
        // The scan needs AppContextHolder.app, which ShareSdk.init sets.
        PackageManager pm = AppContextHolder.getInstance().app.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                String pn = packageInfoList.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 分享图片到微信。
     *
     * @param bmp   bitmap
     * @param scene 1 会话，2 朋友圈，其他为收藏
     */
    public static void shareImage(final Bitmap bmp, int scene) {
        // Sends the full bitmap with no thumbnail and does not recycle bmp.
        sendImage(bmp, scene, false);
    }

    public static void sendImage(Bitmap bmp, int scene, boolean compressThumb) {
        if (!isWxInstalled()) {
            ToastUtil.showTextToast("请安装微信客户端", false);
            return;
        }
        //初始化一个WXImageObject对象
        WXImageObject imageObject = new WXImageObject(bmp);
        //初始化一个WXMediaMessage对象
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = imageObject;
        // Only when compressThumb is set, a 150x150 copy becomes the thumbnail and the original is
        // recycled right after scaling, so the caller must not use bmp afterwards on this path.
        if (compressThumb) {
            //设置缩略图
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            wxMediaMessage.thumbData = ImageUtils.toByteArray(scaledBitmap, true);
        }
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("img");
        req.message = wxMediaMessage;
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }
        // sendReq hands the request to the WeChat SDK; its return value is not checked here.
        ShareApiHolder.getInstance().getWxApi().sendReq(req);
    }

    /**
     * 分享文字到微信
     *
     * @param content 文字内容
     * @param scene   1 会话，2 朋友圈，其他为收藏
     */
    public static void sendText(String content, int scene) {
        // Same install check as sendImage; the text path builds no thumbnail.
        if (!isWxInstalled()) {
            ToastUtil.showTextToast("请安装微信客户端", false);
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = content;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("text");
        req.message = message;
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }
        ShareApiHolder.getInstance().getWxApi().sendReq(req);
    }

    /**
     * 分享链接到微信中
     *
     * @param scene 1 会话，2 朋友圈，其他为收藏
     */
    public static void sendWebpage(String url, String title, String summary, Bitmap bmp,
            int scene) {
        if (!isWxInstalled()) {
            ToastUtil.showTextToast("请安装微信客户端", false);
            return;
        }
        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = summary;
        // A 150x150 copy of bmp becomes the thumbnail whatever the source size or aspect ratio, so
        // bmp must be non-null here.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        if (bmp.isRecycled()) {
            bmp.recycle();
        }
        msg.thumbData = ImageUtils.toByteArray(scaledBitmap, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = msg;
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }
        ShareApiHolder.getInstance().getWxApi().sendReq(req);
    }
}
