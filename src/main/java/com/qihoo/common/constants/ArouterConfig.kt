package com.qihoo.common.constants

/**
 * 路由地址相关
 */
object ArouterConfig {
    //首页
    const val ROUTER_ACTIVITY_HOME = "/home/HomeActivity"
    //搜索界面
    const val ROUTER_ACTIVITY_SEARCH = "/search/SearchActivity"
    //搜索结果界面
    const val ROUTER_ACTIVITY_SEARCH_RESULT = "/search/SearchResultActivity"
    //详情页
    const val ROUTER_ACTIVITY_DETAIL = "/detail/WallpaperDetailActivity"
    //消息界面
    const val ROUTER_ACTIVITY_MESSAGE = "/message/MessageActivity"
    //消息详情页
    const val ROUTER_ACTIVITY_MESSAGE_DETAIL = "/message/MessageDetailActivity"
    //支付界面
    const val ROUTER_ACTIVITY_PAY_DETAIL = "/pay/PayActivity"
    //创作者界面
    const val ROUTER_ACTIVITY_CREATOR = "/creator/CreatorActivity"
    //创作者-通用列表界面
    const val ROUTER_ACTIVITY_COMMON_LIST = "/creator/CommonListActivity"
    //微信登录服务
    const val ROUTER_SERVICE_WE_CHAT_LOGIN = "/usercenter/WeChatLoginService"
    //登录界面
    const val ROUTER_ACTIVITY_LOGIN = "/manager/RouteLoginActivity"
    //编辑用户信息界面
    const val ROUTER_ACTIVITY_EDIT_USERINFO = "/manager/UserInfoEditActivity"
    //设置界面
    const val ROUTER_ACTIVITY_SETTING = "/setting/SettingActivity"
    //H5浏览器界面
    const val ROUTER_ACTIVITY_WEBVIEW = "/webview/WebViewActivity"
    //豆子调整界面
    const val ROUTER_ACTIVITY_BEAN_ADJUST = "/mine/WallpaperBeanAdjustActivity"
    //3D传感器测试界面
    const val ROUTER_ACTIVITY_SENSOR_3D_TEST = "/sensor3D/TestSensor3DActivity"
}
