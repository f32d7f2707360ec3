/*
 * Fills ARouter's route map for group "webview" with one activity route, keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.webview.WebViewActivity;
import java.util.Map;

/** Routes of group "webview". */
public class ARouter$$Group$$webview implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // An ACTIVITY route: navigating to this path starts the screen class named here.
        atlas.put("/webview/WebViewActivity", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/webview/WebViewActivity", "webview", null, -1, Integer.MIN_VALUE));
    }
}
