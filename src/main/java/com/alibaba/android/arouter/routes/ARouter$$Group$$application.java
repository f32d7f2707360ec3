/*
 * Fills ARouter's route map for group "application" with one provider route, mapping its path to
 * the implementing class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.IApplicationServiceIml;
import java.util.Map;

/** Routes of group "application". */
public class ARouter$$Group$$application implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The group passed to build, "application", repeats the key under which ARouter$$Root$$app
        // registers this class.
        atlas.put("/application/IApplicationServiceIml", RouteMeta.build(RouteType.PROVIDER, IApplicationServiceIml.class, "/application/IApplicationServiceIml", "application", null, -1, Integer.MIN_VALUE));
    }
}
