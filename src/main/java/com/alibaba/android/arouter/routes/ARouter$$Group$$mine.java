/*
 * Fills ARouter's route map for group "mine" with one activity route, keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.home.ui.mine.WallpaperBeanAdjustActivity;
import java.util.Map;

/** Routes of group "mine". */
public class ARouter$$Group$$mine implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The route's class sits in a package other than its group name suggests, and only the
        // path string is used to reach it.
        atlas.put("/mine/WallpaperBeanAdjustActivity", RouteMeta.build(RouteType.ACTIVITY, WallpaperBeanAdjustActivity.class, "/mine/WallpaperBeanAdjustActivity", "mine", null, -1, Integer.MIN_VALUE));
    }
}
