/*
 * Fills ARouter's route map for group "search" with two activity routes, each keyed by its own
 * path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.search.SearchActivity;
import com.qihoo.huabao.search.SearchResultActivity;
import java.util.Map;

/** Routes of group "search". */
public class ARouter$$Group$$search implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Both routes share the group "search", so they live in one IRouteGroup and one root
        // entry.
        atlas.put("/search/SearchActivity", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/search/SearchActivity", "search", null, -1, Integer.MIN_VALUE));
        atlas.put("/search/SearchResultActivity", RouteMeta.build(RouteType.ACTIVITY, SearchResultActivity.class, "/search/SearchResultActivity", "search", null, -1, Integer.MIN_VALUE));
    }
}
