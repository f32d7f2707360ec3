/*
 * Fills ARouter's route map for group "permission" with one screen and one service: an activity
 * route and a provider route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.permission_guide.PermissionGuideActivity;
import com.qihoo.permission_guide.impl.IPermissionGuideServiceIml;
import java.util.Map;

/** Routes of group "permission". */
public class ARouter$$Group$$permission implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // ACTIVITY entry: navigating to this path starts the screen class.
        atlas.put("/permission/PermissionGuideActivity", RouteMeta.build(RouteType.ACTIVITY, PermissionGuideActivity.class, "/permission/PermissionGuideActivity", "permission", null, -1, Integer.MIN_VALUE));
        // PROVIDER entry in the same group: the path resolves to a service implementation rather
        // than a screen, so one group can mix both kinds.
        atlas.put("/permission/IPermissionGuideServiceIml", RouteMeta.build(RouteType.PROVIDER, IPermissionGuideServiceIml.class, "/permission/IPermissionGuideServiceIml", "permission", null, -1, Integer.MIN_VALUE));
    }
}
