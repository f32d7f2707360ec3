/*
 * Builds request bundles for the QQ SDK and sends them through the shared ShareApiHolder objects,
 * so ShareApiHolder.init must run first. The image share passes a local path. The web shares first
 * check that a title and a link are present, and if one is missing they report it to the shared
 * listener's onError instead of sending.
 */
package share.platform;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.share.model.ImageMessage;
import com.qihoo.share.model.ShareMessage;
import com.tencent.tauth.UiError;

import share.ShareApiHolder;

import java.util.ArrayList;

/**
 * 实现QQ分享的所有操作。
 */
public class QqShareHelper {

    /**
     * 分享图片到QQ，只能是图片本地地址
     */
    public static void shareImageToQq(Activity activity, ImageMessage shareMessage) {
        Bundle bundle = new Bundle();
        // Request type 5 is paired with a local image path here; the web shares below use 1.
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl",shareMessage.imgUrl);
        ShareApiHolder.getInstance().getTencent().shareToQQ(activity, bundle, ShareApiHolder.getInstance().getUiListener());
    }

    /**
     * 分享网页到Qq的好友里。
     */
    public static void shareWebToQq(Activity activity, ShareMessage shareMessage) {
        // A null message throws, while a missing title or link only reports an error and returns
        // without sharing.
        if (shareMessage == null) {
            throw new RuntimeException("model不能为空");
        }
        if(TextUtils.isEmpty(shareMessage.title) || TextUtils.isEmpty(shareMessage.linkUrl)){
            ShareApiHolder.getInstance().getUiListener().onError(new UiError(-1,"","标题跟内容链接是必填选项"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareMessage.title);
        bundle.putString("targetUrl", shareMessage.linkUrl);
        bundle.putString("summary", shareMessage.summary);
        // summary and imgUrl are optional and may go into the bundle as null.
        bundle.putString("imageUrl", shareMessage.imgUrl);
        ShareApiHolder.getInstance().getTencent().shareToQQ(activity, bundle, ShareApiHolder.getInstance().getUiListener());
    }


    /**
     * 分享网页到qq空间
     * 说明：参数title、linkUrl必填，图片以网络图片链接列表传入。
     */
    public static void shareWebToQzone(Activity activity, ShareMessage shareMessage) {
        Bundle params = new Bundle();
        if (shareMessage == null) {
            throw new RuntimeException("model不能为空");
        }
        if(TextUtils.isEmpty(shareMessage.title) || TextUtils.isEmpty(shareMessage.linkUrl)){
            ShareApiHolder.getInstance().getUiListener().onError(new UiError(-1,"","标题跟内容链接是必填选项"));
            return;
        }
        params.putInt("req_type", 1);
        params.putString("title", shareMessage.title);
        params.putString("summary", shareMessage.summary);
        params.putString("targetUrl", shareMessage.linkUrl);
        // Qzone takes a list of image urls; an empty imgUrl leaves the list empty rather than
        // adding a blank entry.
        ArrayList<String> urlList = new ArrayList<String>();
        if(!TextUtils.isEmpty(shareMessage.imgUrl)){
            urlList.add(shareMessage.imgUrl);
        }
        params.putStringArrayList("imageUrl", urlList);
        ShareApiHolder.getInstance().getTencent().shareToQzone(activity, params, ShareApiHolder.getInstance().getUiListener());
    }
}
