/*
 * Fills ARouter's route map for group "chatSkin" with one activity route, keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.qihoo.huabao.chatskin.ChatSkinSettingActivity;
import java.util.Map;

/** Routes of group "chatSkin". */
public class ARouter$$Group$$chatSkin implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // ACTIVITY routes name a screen class that ARouter starts through an Intent when the path
        // is navigated to.
        atlas.put("/chatSkin/ChatSkinSettingActivity", RouteMeta.build(RouteType.ACTIVITY, ChatSkinSettingActivity.class, "/chatSkin/ChatSkinSettingActivity", "chatSkin", null, -1, Integer.MIN_VALUE));
    }
}
