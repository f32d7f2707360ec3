/*
 * Fills ARouter's route map for group "setting" with one activity route, keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.setting.SettingActivity;
import java.util.Map;

/** Routes of group "setting". */
public class ARouter$$Group$$setting implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The group argument "setting" must equal the first path segment and the root's key for
        // this class.
        atlas.put("/setting/SettingActivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/setting/SettingActivity", "setting", null, -1, Integer.MIN_VALUE));
    }
}
