/*
 * Drives each account settings activity against a user who is signed in afresh before every test.
 * setUp starts StubServers, registers the client key and signs in with a random mobile number
 * through SendSmsCode and then Login, reading the code back from AccountsServer. Each test starts
 * a page with that user's qid, q and t as extras, acts on its views, and reads the intent the page
 * finishes with. Waiting is done by await and resultOf, which run main-looper tasks and sleep 10
 * ms per round for up to 500 rounds, about five seconds.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.tools.ProvinceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import servers.AccountsServer;
import servers.StubServers;

/** The account settings pages, each started as the settings list starts it, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingPagesTest {

    /**
     * Application context, set in setUp before start or extras are used.
     */
    private Context context;
    /**
     * The signed-in user whose qid, q and t extras() puts on every page's intent, and whose
     * nickname and q the nickname test compares against.
     */
    private UserTokenInfo user;

    @Before
    public void setUp() throws Exception {
        // Started before logIn, which reads the sent SMS code back from AccountsServer.
        StubServers.start();
        context = RuntimeEnvironment.getApplication();
        ClientAuthKey.initialize(context, "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
        // The number is "+86137" and then eight digits, since 10000000 plus up to 89999998 stays
        // below 100000000; a random draw of 0.5 gives 10000000 + 44999999, so the number is
        // "+8613754999999". Each test gets its own new user this way.
        user = logIn("+86137" + (10000000 + (int) (Math.random() * 89999999)));
    }

    /** Signs in a new user by SMS code, as the login pages do. */
    public static UserTokenInfo logIn(String mobile) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-slot array, so the anonymous listeners can write to it. It holds "sent", "error"
        // or the UserTokenInfo, and null while waiting.
        final Object[] done = new Object[1];
        new SendSmsCode.Builder(context).listener(new ISendSmsCodeListener() {
            @Override public void onSmsCodeSuccess(DownSmsResultInfo info) { done[0] = "sent"; }
            @Override public void onSmsCodeError(int type, int code, String msg) { done[0] = "error"; }
            // The captcha callbacks leave done null, so a captcha request from the server ends in
            // await's "timed out" failure.
            @Override public void onSmsCodeNeedCaptcha() { }
            @Override public void onSmsCodeNeedSlideCaptcha() { }
            @Override public void onSmsCodeWrongCaptcha() { }
        }).build().send(mobile);
        await(() -> done[0] != null);
        // Cleared so the next await waits for the login answer instead of returning at once on
        // "sent".
        done[0] = null;
        new Login(context, ClientAuthKey.getInstance(), new ILoginListener() {
            @Override public void onLoginSuccess(UserTokenInfo info) { done[0] = info; }
            @Override public void onLoginError(int type, int code, String msg, JSONObject detail) { done[0] = "error"; }
            @Override public void onLoginNeedCaptcha() { }
            @Override public void onLoginNeedSlideCaptcha() { }
            @Override public void onLoginWrongCaptcha() { }
            @Override public void onLoginNeedDynamicPwd(int code, String msg, JSONObject detail) { }
            @Override public void onLoginNeedEmailActive(String email, String msg) { }
        }).loginBySmsCode(mobile, AccountsServer.lastSmsCode(mobile), "", "", "s", "bool", null);
        await(() -> done[0] != null);
        // If login answered with an error, done holds the string "error", this cast throws, and
        // the test fails at this point.
        return (UserTokenInfo) done[0];
    }

    /**
     * The check that await polls; tests pass it as a lambda.
     */
    public interface Condition {
        boolean met();
    }

    /**
     * Each round runs the pending main-looper tasks and then sleeps 10 ms, for at most 500 rounds.
     * The condition is checked once more at the end, so it can still pass if it came true during
     * the last round.
     */
    public static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.met());
    }

    /**
     * Points the intent at the page class, then runs create, start and resume through setup()
     * before returning the activity.
     */
    private <T extends Activity> T start(Class<T> page, Intent intent) {
        intent.setClass(context, page);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The title bar drops a click within a second of the last one. */
    private static void click(Activity page, int id) {
        try {
            // Just over a second, so the gap is never exactly one second.
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            // Turned into an AssertionError, so callers need not declare InterruptedException.
            throw new AssertionError(e);
        }
        page.findViewById(id).performClick();
    }

    private Intent extras() {
        return new Intent().putExtra("qihoo_accounts_setting_qid", user.qid)
                .putExtra("qihoo_account_q", user.q).putExtra("qihoo_account_t", user.t);
    }

    /**
     * Waits the same way as await, until the page finishes. A page that is still open fails with
     * the last toast, which shows what it reported instead. A finished page must also have set
     * RESULT_OK.
     */
    private static Intent resultOf(Activity page) throws InterruptedException {
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not finished, last toast: " + ShadowToast.getTextOfLatestToast(), page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return shadowOf(page).getResultIntent();
    }

    /**
     * A name that is taken keeps the page open and shows suggestions. A name that is free is
     * saved, and the page returns it along with a new q.
     */
    @Test
    public void nicknameIsSavedAndATakenOneShowsTheSuggestedNames() throws Exception {
        QihooAccountSetNicknameActivity page = start(QihooAccountSetNicknameActivity.class,
                extras().putExtra("qihoo_account_setting_nickname", user.mNickname));
        EditText input = page.findViewById(R.id.input_name_et);
        // The page fills its field from the nickname extra.
        assertEquals(user.mNickname, input.getText().toString());

        // With "qihootest" the tips line appears and contains "qihootest_" followed by the user's
        // qid, and the page stays open.
        input.setText("qihootest");
        click(page, R.id.qihoo_accounts_top_right);
        TextView tips = page.findViewById(R.id.input_tips);
        await(() -> tips.getVisibility() == View.VISIBLE);
        assertTrue(tips.getText().toString().contains("qihootest_" + user.qid));
        assertFalse(page.isFinishing());

        // Adding the qid makes the name unique to this user, so saving it succeeds.
        input.setText("新名字" + user.qid);
        click(page, R.id.qihoo_accounts_top_right);
        Intent result = resultOf(page);
        assertEquals("新名字" + user.qid, result.getStringExtra("qihoo_account_setting_nickname"));
        assertNotNull(result.getStringExtra("qihoo_accounts_setting_q"));
        // Saving hands back a q that differs from the one given at sign-in.
        assertNotEquals(user.q, result.getStringExtra("qihoo_accounts_setting_q"));
    }

    /**
     * Each page is given a value, submitted, and checked on its result intent.
     */
    @Test
    public void sexBirthdayAreaAndSignatureAreSetThroughTheirDialogs() throws Exception {
        QihooAccountSetSexActivity sex = start(QihooAccountSetSexActivity.class,
                extras().putExtra("qihoo_account_setting_sex", 2));
        // Picking option two when the extra is already 2 ends with RESULT_CANCELED, so a new page
        // is started for the next pick.
        sex.findViewById(R.id.option_two_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sex).getResultCode());
        sex = start(QihooAccountSetSexActivity.class, extras().putExtra("qihoo_account_setting_sex", 2));
        sex.findViewById(R.id.option_one_btn).performClick();
        assertEquals(1, resultOf(sex).getIntExtra("qihoo_account_setting_sex", 0));

        QihooAccountSetBirthdayActivity birthday = start(QihooAccountSetBirthdayActivity.class,
                extras().putExtra("qihoo_account_setting_birthday", "2001-07-09"));
        // Submitting without changing the date returns the same "2001-07-09".
        birthday.findViewById(R.id.pickerview_submit_btn).performClick();
        assertEquals("2001-07-09", resultOf(birthday).getStringExtra("qihoo_account_setting_birthday"));

        // ProvinceHelper is filled before the area page starts, so province 20 and city 2 can be
        // shown and returned by name.
        ProvinceHelper.getInstance(context).initAreaData("", false);
        QihooAccountSetAreaActivity area = start(QihooAccountSetAreaActivity.class,
                extras().putExtra("qihoo_account_setting_province", 20).putExtra("qihoo_account_setting_city", 2));
        area.findViewById(R.id.pickerview_submit_btn).performClick();
        Intent areaResult = resultOf(area);
        assertEquals("广东 深圳", areaResult.getStringExtra("qihoo_account_setting_area"));
        assertEquals(20, areaResult.getIntExtra("qihoo_account_setting_province", 0));
        assertEquals(2, areaResult.getIntExtra("qihoo_account_setting_city", 0));

        QihooAccountSetSignatureActivity signature = start(QihooAccountSetSignatureActivity.class,
                extras().putExtra("qihoo_account_setting_signature", ""));
        EditText input = signature.findViewById(R.id.input_content_et);
        input.setText("你好");
        // The counter shows what is left. After the two characters typed, it reads 98.
        assertEquals("98", ((TextView) signature.findViewById(R.id.input_text_count)).getText().toString());
        click(signature, R.id.qihoo_accounts_top_right);
        assertEquals("你好", resultOf(signature).getStringExtra("qihoo_account_setting_signature"));
    }

    /**
     * Picks an image, answers the crop request with a written file, and expects an uploaded avatar
     * URL.
     */
    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        // With these permissions granted and storage mounted, option two leads straight to the
        // album pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QihooAccountSetAvatarActivity page = start(QihooAccountSetAvatarActivity.class, extras());
        page.findViewById(R.id.option_two_btn).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 150×150 JPEG on external storage is used as the image picked from the album.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the picked file makes the page ask for a crop next.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The page chooses where the crop goes. Writing an image there does the cropper's part
        // before the result is sent back.
        Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Intent result = resultOf(page);
        // The upload's answer gives the new avatar URL under the accounts.server property's
        // "/head/" path, and a new t.
        assertTrue(result.getStringExtra("qihoo_accounts_setting_new_avatar").startsWith(System.getProperty("accounts.server") + "/head/"));
        assertNotNull(result.getStringExtra("qihoo_accounts_setting_t"));
    }
}
