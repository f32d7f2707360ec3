/*
 * Loads share images with Glide and passes the decoded bitmap to WxMessageSender, which builds and
 * sends the WeChat request. Each method checks for WeChat first and then loads asynchronously. The
 * send happens later in onResourceReady, and a failed load shows a retry toast instead of sharing.
 */
package share.platform;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.qihoo.share.R;
import com.qihoo.share.model.ShareMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import share.ShareApiHolder;
import app.util.AppContextHolder;
import app.util.ToastCompat;
import app.util.ToastUtil;

import java.util.List;

/**
 * 微信分享的助手类，帮助处理不同的分享情况。
 */
public final class WxShareHelper {

    /**
     * 判断微信是否安装
     *
     * @return 微信已安装时为true
     */
    public static boolean isWxInstalled() {
        // Same check as WxMessageSender.isWxInstalled: the SDK's answer first, then a scan of
        // installed package names that ignores case.
        if (ShareApiHolder.getInstance().getWxApi().isWXAppInstalled()) {
            return true;
        }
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
     * 分享图片到微信的朋友圈中
     */
    public static void shareImageToTimeline(Activity activity, String imgUrl) {
        // Checked here before loading, and checked again inside WxMessageSender once the bitmap
        // arrives.
        if (!isWxInstalled()) {
            ToastUtil.showTextToast("请安装微信客户端", false);
            return;
        }
        // Glide ties the load to the activity, and error(...) sets the drawable that is passed to
        // onLoadFailed when the load fails.
        Glide.with(activity).asBitmap().
                load(imgUrl).error(R.drawable.share_network_error_new_img).into(new SimpleTarget<Bitmap>() {
            @Override public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                // Scene 2 sends the image to the timeline, with no thumbnail attached.
                WxMessageSender.shareImage(bitmap, 2);
            }

            // On failure only the toast is shown, and nothing is sent to WeChat.
            @Override public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                ToastCompat.showToast("分享失败，稍后再试");
            }
        });
    }


    /**
     * 分享图片到微信的会话中
     */
    public static void shareImageToSession(Activity activity, String imgUrl) {
        if (!isWxInstalled()) {
            ToastUtil.showTextToast("请安装微信客户端", false);
            return;
        }
        Glide.with(activity).asBitmap().
                load(imgUrl).error(R.drawable.share_network_error_new_img).into(new SimpleTarget<Bitmap>() {
            @Override public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                // Scene 1 sends the image to a chat session.
                WxMessageSender.shareImage(bitmap, 1);
            }

            @Override public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                ToastCompat.showToast("分享失败，稍后再试");
            }
        });
    }

    /**
     * 分享网页到微信。
     *
     * @param scene 1 会话，2 朋友圈，其他为收藏
     */
    public static void shareWebpageToWx(Activity activity, ShareMessage shareMessage, int scene) {
        if (!isWxInstalled()) {
            ToastUtil.showTextToast("请安装微信客户端", false);
            return;
        }
        // shareMessage must be non-null. Its imgUrl is loaded only to make the thumbnail, and the
        // shared item is the linked page.
        Glide.with(activity).asBitmap().
                load(shareMessage.imgUrl).error(R.drawable.share_network_error_new_img).
                into(new SimpleTarget<Bitmap>() {
                    // scene is passed through unchanged, so any value other than 1 or 2 ends up in
                    // favourites.
                    @Override public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                        WxMessageSender
                                .sendWebpage(shareMessage.linkUrl, shareMessage.title,
                                        shareMessage.summary, bitmap, scene);
                    }

                    @Override public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ToastCompat.showToast("分享失败，稍后再试");
                    }
                });
    }
}
