/*
 * Maps a platform and a string share-type code to the ShareHandler that performs the share. Each
 * static method covers one platform. Every method treats null or empty like one of its listed
 * codes, and returns null for any code it does not list. The dialog method returns platform
 * strategies that call back into this factory with the same share type, so one code picks the
 * platform first and then, on the second lookup, that platform's handler.
 */
package share.strategy;

import share.handler.ShareHandler;
import share.strategy.platform.ShareDialogStrategy;
import share.strategy.platform.ShareQqStrategy;
import share.strategy.platform.ShareQzoneStrategy;
import share.strategy.platform.ShareWechatCircleStrategy;
import share.strategy.platform.ShareWechatStrategy;
import share.strategy.image.ImageShareStrategy;
import share.strategy.image.ImageWechatCircleShareStrategy;
import share.strategy.image.ImageWechatShareStrategy;
import app.share.basic.DefaultShareHandler;
import app.share.basic.TimelineShareHandler;
import share.strategy.basic.WechatCircleShareHandler;
import share.strategy.basic.WechatShareHandler;
import app.share.secondary.SecondaryShareHandler;
import share.strategy.secondary.SecondaryQzoneShareHandler;
import share.strategy.secondary.SecondaryWechatCircleShareHandler;
import share.strategy.secondary.SecondaryWechatShareHandler;
import app.share.miniprogram.MiniProgramShareHandler;

public class ShareStrategyFactory {
    /**
     * QQ: null, empty or "2" gives DefaultShareHandler, "0" gives the secondary handler and "1"
     * gives the image handler. Any other code, such as "4", returns null.
     */
    public static ShareHandler createQqStrategy(String shareType) {
        if (shareType == null || shareType.isEmpty()) {
            return new DefaultShareHandler();
        } else if (shareType.equals("0")) {
            return new SecondaryShareHandler();
        } else if (shareType.equals("1")) {
            return new ImageShareStrategy();
        } else if (shareType.equals("2")) {
            return new DefaultShareHandler();
        }
        return null;
    }


    /**
     * Qzone: null, empty or "2" gives TimelineShareHandler and "0" gives the secondary Qzone
     * handler. "1" and any unlisted code return null.
     */
    public static ShareHandler createQzoneStrategy(String shareType) {
        if (shareType == null || shareType.isEmpty()) {
            return new TimelineShareHandler();
        } else if (shareType.equals("0")) {
            return new SecondaryQzoneShareHandler();
        } else if (shareType.equals("1")) {
            return null;
        } else if (shareType.equals("2")) {
            return new TimelineShareHandler();
        }
        return null;
    }

    /**
     * Null, empty or "0" gives the chooser dialog. "1" to "4" give the WeChat, WeChat moments, QQ
     * and Qzone strategies, which pass the same code on again; for example, "1" leads to
     * createWechatStrategy("1") and so to the image handler.
     */
    public static ShareHandler createDialogStrategy(String shareType) {
        if (shareType == null || shareType.isEmpty()) {
            return new ShareDialogStrategy();
        } else if (shareType.equals("0")) {
            return new ShareDialogStrategy();
        } else if (shareType.equals("1")) {
            return new ShareWechatStrategy();
        } else if (shareType.equals("2")) {
            return new ShareWechatCircleStrategy();
        } else if (shareType.equals("3")) {
            return new ShareQqStrategy();
        } else if (shareType.equals("4")) {
            return new ShareQzoneStrategy();
        }
        return null;
    }

    /**
     * WeChat moments: null, empty or "2" gives WechatCircleShareHandler, "0" the secondary
     * handler, "1" the image handler and "4" the mini program handler. "3" and any other code
     * return null.
     */
    public static ShareHandler createWechatCircleStrategy(String shareType) {
        if (shareType == null || shareType.isEmpty()) {
            return new WechatCircleShareHandler();
        } else if (shareType.equals("0")) {
            return new SecondaryWechatCircleShareHandler();
        } else if (shareType.equals("1")) {
            return new ImageWechatCircleShareStrategy();
        } else if (shareType.equals("2")) {
            return new WechatCircleShareHandler();
        }else if (shareType.equals("4")){
            return new MiniProgramShareHandler();
        }
        return null;
    }

    /**
     * WeChat friends uses the same code table as the moments method, with the WeChat-specific
     * handlers. For instance, "0" gives SecondaryWechatShareHandler and "4" gives
     * MiniProgramShareHandler.
     */
    public static ShareHandler createWechatStrategy(String shareType) {
        if (shareType == null || shareType.isEmpty()) {
            return new WechatShareHandler();
        } else if (shareType.equals("0")) {
            return new SecondaryWechatShareHandler();
        } else if (shareType.equals("1")) {
            return new ImageWechatShareStrategy();
        } else if (shareType.equals("2")) {
            return new WechatShareHandler();
        }else if (shareType.equals("4")){
            return new MiniProgramShareHandler();
        }
        return null;
    }
}
