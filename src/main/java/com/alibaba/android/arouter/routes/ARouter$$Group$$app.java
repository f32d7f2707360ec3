/*
 * Fills ARouter's route map for group "app" with three provider routes. Each entry is keyed by its
 * path and built with no parameter map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.AccountLogoutImpl;
import com.qihoo.huabao.ForceSignOutImpl;
import com.qihoo.huabao.chatskin.IPackageUsageStatusServiceIml;
import java.util.Map;

/** Routes of group "app". */
public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // PROVIDER marks a service implementation rather than a screen. The map key repeats the
        // path given to build, and the group argument repeats the key under which
        // ARouter$$Root$$app registers this class.
        atlas.put("/app/IPackageUsageStatusServiceIml", RouteMeta.build(RouteType.PROVIDER, IPackageUsageStatusServiceIml.class, "/app/IPackageUsageStatusServiceIml", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/AccountLogoutImpl", RouteMeta.build(RouteType.PROVIDER, AccountLogoutImpl.class, "/app/AccountLogoutImpl", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/ForceSignOutImpl", RouteMeta.build(RouteType.PROVIDER, ForceSignOutImpl.class, "/app/ForceSignOutImpl", "app", null, -1, Integer.MIN_VALUE));
    }
}
