/*
 * Fills ARouter's route map for group "detail" with one activity route, keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.wallpaper.WallpaperDetailActivity;
import java.util.Map;

/** Routes of group "detail". */
public class ARouter$$Group$$detail implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The path's first segment and the group argument both read "detail", as the root's key
        // for this class does.
        atlas.put("/detail/WallpaperDetailActivity", RouteMeta.build(RouteType.ACTIVITY, WallpaperDetailActivity.class, "/detail/WallpaperDetailActivity", "detail", null, -1, Integer.MIN_VALUE));
    }
}
