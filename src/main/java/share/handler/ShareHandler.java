package share.handler;

import android.app.Activity;

import share.callback.ShareCallback;

/**
 * One way of sharing (a platform, or the chooser dialog); ShareStrategyFactory picks it and
 * ShareStrategyHandler calls it with the share's arguments in this order.
 */
public interface ShareHandler {
    /**
     * Arguments go by position, not name. The ImageWechat strategies call the sixth one imgUrl,
     * where this interface has linkUrl.
     */
    void share(Activity activity, String tag, String title, String summary, String imageUrl, String linkUrl,
            String extraParam, String extraParam1, String extraParam2, String paramsData, String channelType,
            ShareCallback callback);
}
