/*
 * Checks the share dialog that ShareManager.shareByPlatform opens for an image, a title, a
 * description and a page URL. The WeChat button builds a SendMessageToWX.Req for a chat, with a
 * webpage object and a thumbnail. It sends the request through the IWXAPI held in ShareApiHolder,
 * which the test replaces with a proxy that records it. The QQ button instead starts an activity
 * in package com.tencent.mobileqq, with the title, URL and local image path as extras. Between the
 * two shares, the looper is run a second ahead, and the dialog is opened again before the second
 * click.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.qihoo.share.HuaBaoShareEnum;
import com.qihoo.share.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareManagerTest {

    @Test
    public void theShareDialogSendsThePageToWechatAndToQq() throws Exception {
        // Sets the QQ and WeChat app ids before any share. The proxy below replaces the IWXAPI set
        // up here.
        ShareSdk.getInstance().init(RuntimeEnvironment.getApplication(), "qq-app", "wx-app", false, false);
        // WeChat is not installed here: a recording IWXAPI that says it is stands in for the app.
        final List<Object> sent = new ArrayList<>();
        ShareApiHolder.getInstance().wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class[]{IWXAPI.class}, (proxy, method, args) -> {
                    // Only sendReq is recorded. The other calls are answered true if they return
                    // boolean and null otherwise, so checks such as "is it installed" pass.
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                });
        // A 300×200 PNG in a temp file is the image that is shared and made into the thumbnail.
        File image = File.createTempFile("wallpaper", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareManager.getInstance().shareByPlatform(activity, HuaBaoShareEnum.ALL_SHARE, "1,42",
                image.getPath(), "Sea", "Blue sea", "https://wallpaper.test/42");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wechat_iv).performClick();
        // The request is sent after the click returns, so the loop runs main-looper tasks in 20 ms
        // steps, up to 200 times, until the proxy has it.
        for (int i = 0; i < 200 && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The WeChat button sends to a chat session, not to timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Sea", req.message.title);
        assertEquals("Blue sea", req.message.description);
        assertEquals("https://wallpaper.test/42", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A thumbnail is made from the image file and attached.
        assertNotNull(req.message.thumbData);

        // Runs main-looper tasks due within the next second, so work left from the first share is
        // done before the dialog opens again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShareManager.getInstance().shareByPlatform(activity, HuaBaoShareEnum.ALL_SHARE, "1,42",
                image.getPath(), "Sea", "Blue sea", "https://wallpaper.test/42");
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_iv).performClick();
        // The QQ share goes out as a started activity, not through wxApi, so it is read back from
        // the activity.
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("Sea", qq.getStringExtra("title"));
        assertEquals("https://wallpaper.test/42", qq.getStringExtra("targetUrl"));
        assertEquals(image.getPath(), qq.getStringExtra("imageUrl"));
    }
}
