package share;

import android.app.Activity;
import android.app.Application;

import share.callback.ShareCallback;
import share.handler.ShareHandler;
import share.strategy.ShareStrategyFactory;
import app.util.AppContextHolder;

/**
 * 分享SDK
 */

public class ShareSdk {
    public static volatile ShareSdk instance;

    public static ShareSdk getInstance() {
        if (instance == null) {
            instance = new ShareSdk();
        }
        return instance;
    }

    /**
     * @param activity 使用分享SDK的Activity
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
    public void share(Activity activity, String title, String linkUrl,
            String summary, String imgUrl, String group, String from, String to, String spm1, String spm,
            String shareTo, ShareCallback listener) {
        // The strategy is chosen only by shareTo. ShareStrategyHandler throws if it comes back
        // null.
        ShareHandler dialogStrategy = ShareStrategyFactory.createDialogStrategy(shareTo);
        ShareStrategyHandler shareStrategyHandler =
                new ShareStrategyHandler(activity, dialogStrategy);
        shareStrategyHandler
                .share(title, linkUrl, summary, imgUrl, group, from, to, spm1, spm, shareTo, listener);
    }

    /**
     * 分享SDK初始化
     */
    public void init(Application application, String qqAppId, String wxAppId,
            boolean debugMode, boolean logEnabled) {
        AppContextHolder.getInstance().app = application;
        // The config must be set before ShareApiHolder.init, because that call reads qqAppId and
        // wxAppId.
        ShareConfig.qqAppId = qqAppId;
        ShareConfig.wxAppId = wxAppId;
        ShareConfig.debugMode = debugMode;
        ShareConfig.logEnabled = logEnabled;

        ShareApiHolder.getInstance().init(application);
    }
}
