/*
 * Inspects every HTTP response in the OkHttp chain for a JSON "code" field and triggers account
 * actions without altering the response. intercept peeks at the body through a cloned buffer,
 * parses it, and dispatches on the code. The user center is opened or refreshed synchronously on
 * the calling network thread, force sign-out goes through ThreadUtils, and logout is delayed one
 * second on the main looper. The delayed path runs LogoutTask, which calls runLogout and then
 * logout, which hands the service call to ThreadUtils again. Service implementations are looked up
 * by ARouter path on each call, so nothing is cached between responses.
 */
package net.landevex;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.interfaces.IAccountLogoutService;
import com.qihoo.common.interfaces.IForceSignOutService;
import com.qihoo.common.interfaces.IUserCenterService;
import com.qihoo.utils.thread.ThreadUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登出拦截器：根据响应中的 code 触发对应处理
 * code=40000 不处理
 * code=40100 调用用户中心服务
 * code=40102 调用用户中心服务并触发强制登出
 * code=40103 调用用户中心服务，1 秒后触发登出
 */
public class LogoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();

        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // 获取整个响应体
            Buffer buffer = source.getBuffer();
            // Reading from a clone leaves the bytes in the source buffer, so the caller and later
            // converters can still consume the whole body; reading the buffer itself would drain
            // it.
            String responseBodyString = buffer.clone().readString(StandardCharsets.UTF_8);
                try
                {
                    // A non-JSON body, or one missing "code" or "msg", throws JSONException here
                    // or on the next two lines and is only logged, so no action fires; e.g.
                    // {"code":40100} without "msg" is ignored.
                    JSONObject pa_ret = new JSONObject(responseBodyString);
                    int errcode = pa_ret.getInt("code");
                    String err = pa_ret.getString("msg");
                    if (errcode==40000)// 不处理
                    {

                    }
                    else if (errcode==40100) {
                        openUserCenter();
                    }
                    else if (errcode==40102) {
                        refreshUserCenter();
                        //触发登出
                        forceSignOut();
                    }
                    else if (errcode==40103) {
                        openUserCenter();
                        //触发登出
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Posting to the main looper keeps the 1000 ms delay off the network
                        // thread, and the response is returned before the logout runs.
                        handler.postDelayed(new LogoutInterceptor.LogoutTask(), 1000);
                    }


                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        return response;
    }
    public class LogoutTask implements Runnable {
        @Override
        public void run() {
            runLogout(LogoutInterceptor.this);
        }
    }
    public static void runLogout(LogoutInterceptor logoutInterceptor) {
        logoutInterceptor.logout();
    }

    public final void logout() {
        ThreadUtils.execute(()->{
            IAccountLogoutService iAccountLogoutService = (IAccountLogoutService) ARouter.getInstance().build("/app/AccountLogoutImpl").navigation();
            iAccountLogoutService.logout();
        });

    }
    public final void openUserCenter() {
        IUserCenterService iUserCenterService = (IUserCenterService) ARouter.getInstance().build("/usercenter/UsercenterServiceImpl").navigation();
        iUserCenterService.openUserCenter();
    }
    public final void refreshUserCenter() {
        IUserCenterService iUserCenterService = (IUserCenterService) ARouter.getInstance().build("/usercenter/UsercenterServiceImpl").navigation();
        iUserCenterService.refreshUserInfo();
    }
    public final void forceSignOut() {
        ThreadUtils.execute(()->{
            IForceSignOutService iForceSignOutService = (IForceSignOutService) ARouter.getInstance().build("/app/ForceSignOutImpl").navigation();
            iForceSignOutService.forceSignOut();
        });

    }

}
