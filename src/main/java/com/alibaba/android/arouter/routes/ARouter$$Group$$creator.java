/*
 * Fills ARouter's route map for group "creator" with two activity routes, each keyed by its own
 * path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.creator.CreatorActivity;
import com.qihoo.huabao.creator.CommonListActivity;
import java.util.Map;

/** Routes of group "creator". */
public class ARouter$$Group$$creator implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Each path's first segment, "creator", must match both the group argument and the root's
        // key for this class.
        atlas.put("/creator/CreatorActivity", RouteMeta.build(RouteType.ACTIVITY, CreatorActivity.class, "/creator/CreatorActivity", "creator", null, -1, Integer.MIN_VALUE));
        // A second put with an existing path as key would replace the earlier entry, so every path
        // here is distinct.
        atlas.put("/creator/CommonListActivity", RouteMeta.build(RouteType.ACTIVITY, CommonListActivity.class, "/creator/CommonListActivity", "creator", null, -1, Integer.MIN_VALUE));
    }
}
