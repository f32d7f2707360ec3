/*
 * Fills ARouter's route map for group "home" with one activity route, keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.home.HomeActivity;
import java.util.Map;

/** Routes of group "home". */
public class ARouter$$Group$$home implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The priority is -1 and the extra is Integer.MIN_VALUE, the same values every route in
        // these groups uses.
        atlas.put("/home/HomeActivity", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/home/HomeActivity", "home", null, -1, Integer.MIN_VALUE));
    }
}
