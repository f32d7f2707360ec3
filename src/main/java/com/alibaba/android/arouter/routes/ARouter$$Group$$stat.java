/*
 * Fills ARouter's route map for group "stat" with one provider route, keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.StatImpl;
import java.util.Map;

/** Routes of group "stat". */
public class ARouter$$Group$$stat implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // PROVIDER: the path resolves to a service implementation class rather than a screen.
        atlas.put("/stat/StatImpl", RouteMeta.build(RouteType.PROVIDER, StatImpl.class, "/stat/StatImpl", "stat", null, -1, Integer.MIN_VALUE));
    }
}
