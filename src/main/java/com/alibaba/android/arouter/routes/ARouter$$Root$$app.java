package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import java.util.Map;

/** The app's route groups, as ARouter's annotation processor writes them. */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("permission", ARouter$$Group$$permission.class);
        routes.put("webview", ARouter$$Group$$webview.class);
        routes.put("setting", ARouter$$Group$$setting.class);
        routes.put("usercenter", ARouter$$Group$$usercenter.class);
    }
}
