/*
 * Tests two interceptors of the app's OkHttp client against the test backend. Two ARouter route
 * groups map the user-centre and sign-out paths to UserCenter and SignOut, stubs that add a name
 * to the shared calls list. The test then reads which stubs LogoutInterceptor called, and in what
 * order. lovedListCode sends a loved-wallpaper list request and returns the NetApiException code
 * it fails with. The logout test uses an empty token, a closed account and a replaced session to
 * draw 40100, 40102 and 40103. The retry test counts how often an added interceptor sees a request
 * to a missing path.
 */
package com.qihoo.netservice;

import static com.qihoo.common.data.repository.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.net.bean.WallPagerListInfo;
import app.util2.PrefsUtils;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.data.repository.UserRepository;
import com.qihoo.common.data.repository.WallPaperRepository;
import com.qihoo.common.interfaces.IAccountLogoutService;
import com.qihoo.common.interfaces.IForceSignOutService;
import com.qihoo.common.interfaces.IUserCenterService;
import com.qihoo.common.interfaces.bean.PayUserInfo;
import com.qihoo.network.exception.NetApiException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The client's interceptors: LogoutInterceptor acts on the backend's codes, RetryInterceptor retries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InterceptorsTest {
    /**
     * Written by both stubs and read by the tests; a CopyOnWriteArrayList lets entries added on
     * another thread be read safely from the test thread.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();

    /** Records what LogoutInterceptor asks of the user centre. */
    public static class UserCenter implements IUserCenterService {
        public void init(Context context) {
        }

        public void refreshUserInfo() {
            calls.add("refresh");
        }

        public void openUserCenter() {
            calls.add("open");
        }

        public void registerCallback(FragmentActivity callback) {
        }

        public PayUserInfo getPayUserInfo() {
            return null;
        }

        public void clearUserData() {
        }
    }

    /** Records the sign-outs LogoutInterceptor starts. */
    public static class SignOut implements IForceSignOutService, IAccountLogoutService {
        public void init(Context context) {
        }

        public void forceSignOut() {
            calls.add("forceSignOut");
        }

        public void logout() {
            calls.add("logout");
        }
    }

    @Before
    public void setUp() {
        Backend.start();
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        // Registers UserCenter as the provider behind the user-centre path, so LogoutInterceptor's
        // lookups reach the recording stub.
        ARouter.getInstance().addRouteGroup(routes -> routes.put("/usercenter/UsercenterServiceImpl",
                RouteMeta.build(RouteType.PROVIDER, UserCenter.class, "/usercenter/UsercenterServiceImpl", "usercenter", null, -1, Integer.MIN_VALUE)));
        ARouter.getInstance().addRouteGroup(routes -> {
            // One SignOut class serves both paths, so forceSignOut and logout land in the same
            // list in call order.
            routes.put("/app/ForceSignOutImpl", RouteMeta.build(RouteType.PROVIDER, SignOut.class, "/app/ForceSignOutImpl", "app", null, -1, Integer.MIN_VALUE));
            routes.put("/app/AccountLogoutImpl", RouteMeta.build(RouteType.PROVIDER, SignOut.class, "/app/AccountLogoutImpl", "app", null, -1, Integer.MIN_VALUE));
        });
        // Cleared last so nothing from setup or an earlier test is counted.
        calls.clear();
    }

    private static int lovedListCode() {
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Asks for page 1 with size 10; a successful list is ignored and only the failure is kept.
        WallPaperRepository.INSTANCE.getLoveWallPagerList(1, null, 10, new WallPaperRepository.WallPaperListListener() {
            @Override
            public void successCallback(WallPagerListInfo info) {
            }

            @Override
            public void failCallback(Throwable exception) {
                error.set(exception);
            }
        });
        // The cast expects the failure to be a NetApiException, whose code carries the backend's
        // business code, such as 40100.
        return ((NetApiException) await(error)).code;
    }

    /**
     * Polls for up to five seconds and idles the main looper each pass, since some stub calls
     * arrive through posted work. It returns on timeout without failing, so the assertEquals that
     * follows reports the miss.
     */
    private static void awaitCall(String name) {
        long end = System.currentTimeMillis() + 5000;
        while (!calls.contains(name) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void logoutInterceptorActsOnTheBackendsCodes() {
        // An empty token draws 40100, and the interceptor then only opens the user centre.
        PrefsUtils.putPref("sp_key_user_token", "");
        assertEquals(40100, lovedListCode());
        assertEquals(List.of("open"), calls);

        // A closed account's token: 40102.
        Backend.signIn();
        AtomicReference<Boolean> closed = new AtomicReference<>();
        // userLoginout closes the account on the backend while the token stays stored, so the next
        // request carries a closed account's token.
        UserRepository.INSTANCE.userLoginout(() -> closed.set(true));
        await(closed);
        calls.clear();
        assertEquals(40102, lovedListCode());
        awaitCall("forceSignOut");
        // For 40102 the user info is refreshed first and the forced sign-out follows.
        assertEquals(List.of("refresh", "forceSignOut"), calls);

        // Signing the same account in again ends the first session: 40103, and a logout 1 s later.
        Backend.signIn();
        // The first session's token is saved, a second login issues a new one, and the old token
        // is put back so the request uses the replaced session.
        String first = (String) PrefsUtils.getPref("sp_key_user_token", "");
        Backend.login();
        PrefsUtils.putPref("sp_key_user_token", first);
        calls.clear();
        assertEquals(40103, lovedListCode());
        assertEquals(List.of("open"), calls);
        // Runs one second of main-looper time so the delayed logout can fire before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitCall("logout");
        assertEquals(List.of("open", "logout"), calls);
    }

    @Test
    public void retryInterceptorResendsFailedRequests() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        // The counting interceptor is appended after the client's own interceptors, so each retry
        // passing down the chain goes through it and is counted.
        OkHttpClient client = HttpService.INSTANCE.getDefaultOkHttpClient(RuntimeEnvironment.getApplication())
                .newBuilder()
                .addInterceptor(chain -> {
                    attempts.incrementAndGet();
                    return chain.proceed(chain.request());
                })
                .build();
        try (Response response = client.newCall(new Request.Builder()
                .url(System.getProperty("huabao.backend") + "/no/such/path").build()).execute()) {
            assertEquals(404, response.code());
        }
        // Four attempts means one first try and three retries of the 404 reply.
        assertEquals(4, attempts.get());
    }
}
