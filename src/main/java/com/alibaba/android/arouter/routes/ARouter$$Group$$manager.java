/*
 * Fills ARouter's route map for group "manager" with two activity routes, each keyed by its own
 * path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.usercenter.manager.RouteLoginActivity;
import com.qihoo.huabao.usercenter.manager.UserInfoEditActivity;
import java.util.Map;

/** Routes of group "manager". */
public class ARouter$$Group$$manager implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The key, the path argument and the group argument must stay in step. For example,
        // "/manager/..." pairs with "manager", which is also the root's key for this class.
        atlas.put("/manager/RouteLoginActivity", RouteMeta.build(RouteType.ACTIVITY, RouteLoginActivity.class, "/manager/RouteLoginActivity", "manager", null, -1, Integer.MIN_VALUE));
        atlas.put("/manager/UserInfoEditActivity", RouteMeta.build(RouteType.ACTIVITY, UserInfoEditActivity.class, "/manager/UserInfoEditActivity", "manager", null, -1, Integer.MIN_VALUE));
    }
}
