/*
 * Drives WallPaperSettingHelper as it sets a wallpaper chosen from its detail, with a signed-in
 * user and storage granted. Each test calls restart(wallpaper).next(activity, false) on the
 * singleton and then plays the user's part. That means picking a screen in WallpagerTypeDialog,
 * passing JoinMemberDialog and PayBeanDialog for a paid item, or returning from the system
 * live-wallpaper picker. Results are read from Robolectric's WallpaperManager shadow, the started
 * intents and the ToastDialog text, and from the backend's use and buy lists through list. setUp
 * clears the wallpaper manager and cancels the helper, because INSTANCE is one object shared
 * across tests.
 */
package com.qihoo.huabao.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.qihoo.huabao.wallpaper.WallpaperDetailActivityTest.list;
import static com.qihoo.huabao.wallpaper.WallpaperDetailActivityTest.waitFor;
import static com.qihoo.huabao.wallpaper.WallpaperDetailActivityTest.wallpaper;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.data.repository.UserRepository;
import com.qihoo.common.interfaces.bean.UserInfo;
import app.net.bean.WallPagerListInfo;
import com.qihoo.common.interfaces.bean.WallPaperInfo;
import com.qihoo.common.interfaces.type.ApiType;
import com.qihoo.huabao.wallpaper.dialog.JoinMemberDialog;
import com.qihoo.huabao.wallpaper.dialog.PayBeanDialog;
import com.qihoo.huabao.wallpaper.dialog.ToastDialog;
import com.qihoo.huabao.wallpaper.dialog.WallpagerTypeDialog;

import android.os.Looper;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.util2.PrefsUtils;
import com.qihoo.wallpaper.VideoWallpaperService;
import ui.activity.BaseActivity;

/** Setting a wallpaper from its detail: check, pay/member dialogs, type dialog, download, set, use recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallPaperSettingHelperTest {
    private Application app;
    private BaseActivity activity;
    private WallpaperManager manager;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        manager = WallpaperManager.getInstance(app);
        manager.clear();
        WallPaperSettingHelper.INSTANCE.cancel();
    }

    /**
     * Waits until the newest dialog is of the given class and also showing, then returns it; the
     * isShowing check skips a dialog of that class that is not yet shown or already dismissed.
     */
    private static Dialog waitForDialog(Class<?> type) throws InterruptedException {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reports whether the wallpaper with this id is in what list returns for ApiType.USE and the
     * given kind; the tests pass 1 with static wallpapers and 2 with the live one.
     */
    private static boolean used(int id, int kind) {
        for (WallPaperInfo w : list(ApiType.USE, kind).list) {
            if (w.id == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void freeStaticWallpaperGoesToTheChosenScreenAndIsRecorded() throws Exception {
        WallPaperSettingHelper.INSTANCE.restart(wallpaper(101)).next(activity, false);
        Dialog type = waitForDialog(WallpagerTypeDialog.class);
        // Choosing the lock-screen option before confirming should set only FLAG_LOCK, which the
        // next two checks assert.
        type.findViewById(R.id.lock_tv).performClick();
        type.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK) != null);
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The success message arrives in a ToastDialog; its text view must be visible and read
        // detail_set_success.
        TextView toast = waitForDialog(ToastDialog.class).findViewById(R.id.toast_tv);
        assertTrue(toast.isShown());
        assertEquals(activity.getString(R.string.detail_set_success), toast.getText().toString());
        // The use is recorded on the backend after the set, so it is polled rather than checked
        // once.
        waitFor(() -> used(101, 1));
    }

    @Test
    public void storagePermissionAskedIsWhatTheManifestDeclares() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage denied, the check must return false and raise a runtime permission request
        // under REQUEST_CODE.
        assertFalse(WallPaperSettingHelper.INSTANCE.checkPermission(activity, true));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WallPaperSettingHelper.REQUEST_CODE, asked.requestCode);
        // The phone's dialog can grant only what the manifest declares.
        List<String> declared = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The system dialog refuses permissions the manifest does not request, so every permission
        // asked for must be in the declared list.
        assertTrue(declared.containsAll(Arrays.asList(asked.requestedPermissions)));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Granting exactly the permissions that were asked for must be enough for the check to
        // pass.
        assertTrue(WallPaperSettingHelper.INSTANCE.checkPermission(activity, true));
    }

    @Test
    public void freeLiveWallpaperIsDownloadedAndGoesToTheLiveWallpaperChooser() throws Exception {
        // For this live wallpaper no type dialog is answered; the test waits straight for a
        // started activity.
        WallPaperSettingHelper.INSTANCE.restart(wallpaper(205)).next(activity, false);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser must preselect this app's VideoWallpaperService through
        // EXTRA_LIVE_WALLPAPER_COMPONENT.
        assertEquals(new ComponentName(app, VideoWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The service will play the clip the backend served.
        String path = (String) PrefsUtils.getPref(VideoWallpaperService.KEY_LIVE_WALL_PAPER_PATH, "");
        // Matching the length of the stub clip shows that the file stored under
        // KEY_LIVE_WALL_PAPER_PATH is the whole download.
        assertEquals(new File("stubs/servers/placeholder.mp4").length(), new File(path).length());
    }

    @Test
    public void liveSetInThePickerIsConfirmedWhenTheUserComesBack() throws Exception {
        WallPaperInfo live = wallpaper(206);
        // A real WallpaperDetailActivity starts the flow so its pause and resume can stand for
        // leaving to the picker and coming back.
        ActivityController<WallpaperDetailActivity> detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
                new Intent(app, WallpaperDetailActivity.class).putExtra("wallpapers", new WallPaperInfo[]{live})).setup();
        WallPaperSettingHelper.INSTANCE.restart(live).next(detail.get(), false);
        waitFor(() -> shadowOf(detail.get()).peekNextStartedActivity() != null);
        Intent picker = shadowOf(detail.get()).getNextStartedActivity();
        // Back from the phone's live-wallpaper screen without setting it: nothing is confirmed.
        detail.pause().resume();
        // Idling the main looper runs anything posted during resume before the checks read the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ToastDialog);
        assertFalse(used(206, 2));
        // Set there (its set button), then back.
        detail.pause();
        // setWallpaperComponent needs SET_WALLPAPER_COMPONENT, so it is granted before the
        // component from the picker intent is set, as the picker's set button would do.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        manager.setWallpaperComponent(picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Resuming after the component changed must bring the success toast and record the use
        // under kind 2.
        detail.resume();
        TextView toast = waitForDialog(ToastDialog.class).findViewById(R.id.toast_tv);
        assertEquals(app.getString(R.string.detail_set_success), toast.getText().toString());
        waitFor(() -> used(206, 2));
    }

    @Test
    public void paidWallpaperIsBoughtWithBeansThenSet() throws Exception {
        // The balance (50 beans at sign-in) as the app keeps it after reading the user info.
        AtomicReference<UserInfo> user = new AtomicReference<>();
        UserRepository.INSTANCE.getUserInfo(user::set);
        Backend.await(user);
        // The flow starts only after the user-info callback has supplied a value, so the stored
        // balance is already in place.
        WallPaperSettingHelper.INSTANCE.restart(wallpaper(104)).next(activity, false);
        Dialog type = waitForDialog(WallpagerTypeDialog.class);
        // The all option should set both screens, as the FLAG_SYSTEM and FLAG_LOCK checks after
        // payment confirm.
        type.findViewById(R.id.all_tv).performClick();
        type.findViewById(R.id.confirm_button).performClick();
        Dialog member = waitForDialog(JoinMemberDialog.class);
        // Nothing may be set while the member dialog is still open.
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The main looper is advanced one second before each click, so anything the dialog posts
        // with a delay has run before it is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the member dialog's content leads on to the bean payment dialog.
        member.findViewById(R.id.content).performClick();
        Dialog pay = waitForDialog(PayBeanDialog.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pay.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        // The purchase must show up in the backend's BUY list for kind 1.
        waitFor(() -> list(ApiType.BUY, 1).list.stream().anyMatch(w -> w.id == 104));
    }
}
