/*
 * Base URL handler that ignores the link; CallbackUrlHandler overrides handle for links that match
 * its pattern.
 */
package abtest.client;

import android.content.Context;

public class UrlHandler {
    public void handle(Context appContext, SingleProcessStrategy strategy) {
        // 默认什么都不做
    }
}
