package com.qihoo.share;

import android.app.Activity;

import com.qihoo.share.model.ImageMessage;
import com.qihoo.share.model.ShareMessage;

import share.platform.QqShareHelper;

/**
 * The QQ share entry points of the share handlers.
 */
public class ShareUtil {
    /**
     * An image to a QQ chat.
     */
    public static void shareImageToQq(Activity activity, ImageMessage message) {
        // Each call goes straight to QqShareHelper; nothing here checks the message.
        QqShareHelper.shareImageToQq(activity, message);
    }

    /**
     * A web page to a QQ chat.
     */
    public static void shareWebToQq(Activity activity, ShareMessage message) {
        QqShareHelper.shareWebToQq(activity, message);
    }

    /**
     * A web page to Qzone.
     */
    public static void shareWebToQzone(Activity activity, ShareMessage message) {
        QqShareHelper.shareWebToQzone(activity, message);
    }
}
