/*
 * Checks how PayFacade reports payment outcomes through PayCallback. Channel "4" fails at once
 * while its wallet app is missing. Once that package is installed, the same channel reports
 * "unpaid" asynchronously. Channel "3" fails at once here because the WeChat SDK finds no app. A
 * response passed to onWxResponse is mapped to a callback, and only the first response for a
 * pending payment counts. ContextHolder is set before each test, since PayFacade runs on the
 * application context.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util2.ContextHolder;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayFacadeTest {
    /**
     * Callback outcomes in the order they arrive. Tests index into it, so each call must add
     * exactly one entry.
     */
    private final List<String> results = new ArrayList<>();
    private final PayCallback callback = new PayCallback() {
        public void onPaySuccess() { results.add("success"); }
        public void onPayCancel() { results.add("cancel"); }
        public void onPayError(String errorMessage) { results.add("error:" + errorMessage); }
    };

    @Before
    public void setUp() {
        // As MyApplication does at start.
        ContextHolder.setContexts(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
    }

    @Test
    public void alipayAnswersUnpaidAndTheErrorReachesTheCaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayFacade.pay(activity, "4", "order=1", callback);
        // The missing-app error comes before pay returns, so no waiting is needed.
        assertEquals("error:未安装支付宝", results.get(0));

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering a package under the wallet's name lets pay go on to the payment itself.
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        PayFacade.pay(activity, "4", "order=1", callback);
        // That answer arrives later, so the loop runs main-looper tasks in 10 ms steps, up to 200
        // times, until a second result is added.
        for (int i = 0; i < 200 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("error:unpaid", results.get(1));
    }

    @Test
    public void wechatPayWithoutWechatFailsAndWechatsAnswersAreMapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the app id, which matches the "appid" in the order JSON below.
        PayFacade.init(activity.getApplication(), "wx-app");
        PayFacade.pay(activity, "3", "{\"appid\":\"wx-app\",\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\"}", callback);
        assertEquals("error:您未安装最新版本微信，不支持微信支付，请安装或升级微信版本", results.get(0));

        PayResp resp = new PayResp();
        resp.errCode = -2;
        // errCode -2 is reported as onPayCancel.
        PayFacade.onWxResponse(resp);
        assertEquals("cancel", results.get(1));
        // The answer is taken once: a second one finds no payment pending.
        resp.errCode = 0;
        PayFacade.onWxResponse(resp);
        assertEquals(2, results.size());
    }
}
