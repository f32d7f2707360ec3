/*
 * Maps each of the fourteen group names to the class that holds that group's routes. ARouter can
 * then load a group's routes only when a path in that group is first used, instead of loading
 * every route at start.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import java.util.Map;

/** The app's route groups, as ARouter's annotation processor writes them. */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // Keys are case-sensitive and equal the first path segment of their group's routes. For
        // example, "chatSkin" serves "/chatSkin/ChatSkinSettingActivity". A repeated key would
        // replace the earlier class.
        routes.put("app", ARouter$$Group$$app.class);
        routes.put("permission", ARouter$$Group$$permission.class);
        routes.put("application", ARouter$$Group$$application.class);
        routes.put("stat", ARouter$$Group$$stat.class);
        routes.put("search", ARouter$$Group$$search.class);
        routes.put("creator", ARouter$$Group$$creator.class);
        routes.put("webview", ARouter$$Group$$webview.class);
        routes.put("detail", ARouter$$Group$$detail.class);
        routes.put("setting", ARouter$$Group$$setting.class);
        routes.put("usercenter", ARouter$$Group$$usercenter.class);
        routes.put("chatSkin", ARouter$$Group$$chatSkin.class);
        routes.put("mine", ARouter$$Group$$mine.class);
        routes.put("home", ARouter$$Group$$home.class);
        routes.put("manager", ARouter$$Group$$manager.class);
    }
}
