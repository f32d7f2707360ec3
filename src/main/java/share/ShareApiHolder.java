/*
 * Holds the QQ and WeChat API objects and the QQ share listener in one shared instance, which init
 * fills using the app ids in ShareConfig. The getters return null until init has run, so
 * ShareConfig must be set before init is called.
 */
package share;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import share.callback.QqShareListener;

/**
 * 用于缓存分享API。
 */

public class ShareApiHolder {
    public static volatile ShareApiHolder instance;
    /**
     * 微信API
     */
    public IWXAPI wxApi;
    /**
     * QQ分享回调
     */
    public QqShareListener uiListener;

    /**
     * qq api
     */
    public Tencent tencent;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static ShareApiHolder getInstance() {
        if (instance == null) {
            instance = new ShareApiHolder();
        }
        return instance;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public IUiListener getUiListener() {
        return uiListener;
    }

    public Tencent getTencent() {
        return tencent;
    }

    public void init(Application application) {
    //第三个参数的值要和AndroidManifest.xml中的authorities一致
    tencent = Tencent.createInstance(ShareConfig.qqAppId,application, "com.qihoo.huabao.fileProvider");
        // One listener is created on each init, and the QQ share calls use it through
        // getUiListener.
        uiListener = new QqShareListener();
        //第一个参数是context，第二个参数是app的id
    wxApi = WXAPIFactory.createWXAPI(application, ShareConfig.wxAppId, true);
        // Registers the same wxAppId that the API was just created with.
        wxApi.registerApp(ShareConfig.wxAppId);
    }
}
