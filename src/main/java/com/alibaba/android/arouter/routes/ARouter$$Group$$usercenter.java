/*
 * Fills ARouter's route map for group "usercenter" with one provider route, keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.usercenter.impl.IUserCenterServiceIml;
import java.util.Map;

/** Routes of group "usercenter". */
public class ARouter$$Group$$usercenter implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The path ends in "UsercenterServiceImpl" while the class is IUserCenterServiceIml.
        // Callers must use the path string exactly, not one derived from the class name.
        atlas.put("/usercenter/UsercenterServiceImpl", RouteMeta.build(RouteType.PROVIDER, IUserCenterServiceIml.class, "/usercenter/UsercenterServiceImpl", "usercenter", null, -1, Integer.MIN_VALUE));
    }
}
