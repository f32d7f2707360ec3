package share;

import android.app.Activity;

import share.callback.ShareCallback;
import share.handler.ShareHandler;

/**
 * 用于Activity界面中调起分享{@link ShareHandler#share}
 * 的地方
 */

public class ShareStrategyHandler {
    /**
     * Binds one strategy to one Activity for a single share call.
     */
    public ShareHandler shareStrategy;
    public Activity activity;

    public ShareStrategyHandler(Activity activity, ShareHandler strategy) {
        shareStrategy = strategy;
        this.activity = activity;
    }

    /**
     * 实现分享
     *
     * @param title    标题必填，其他选填
     * @param linkUrl  linkUrl必填，其他选填
     * @param summary  summary
     * @param imgUrl   imgURL
     * @param group    group
     * @param from     from
     * @param to       to
     * @param spm1     spm1
     * @param spm      spm
     * @param shareTo  shareTo对应不同类别
     */
    public void share(String title, String linkUrl, String summary, String imgUrl, String group,
            String from, String to, String spm1, String spm, String shareTo, ShareCallback listener) {
        // Both checks throw before any strategy code runs, so a null strategy or Activity never
        // reaches a platform SDK.
        if (shareStrategy == null) {
            throw new IllegalArgumentException(
                    "shareStrategy should not be empty in ShareStrategyHandler.");
        }
        if (activity == null) {
            throw new IllegalArgumentException(
                    "activity should not be empty in ShareStrategyHandler.");
        }
        // Every argument, including the listener, is passed on unchanged.
        shareStrategy.share(activity, title, linkUrl, summary, imgUrl, group, from, to, spm1, spm, shareTo,listener);
    }
}
