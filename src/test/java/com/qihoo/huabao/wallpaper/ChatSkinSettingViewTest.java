/*
 * Puts a ChatSkinSettingView inside a Robolectric BaseActivity and checks what happens after its
 * set button is pressed. setUp grants storage, overlay and usage-stats access, so each test starts
 * with those preconditions met. It also clears ARouter's static hasInit flag before initialising
 * ARouter. The success test waits for SkinSuccessDialog, reads the saved file, enabled flag and
 * type from ChatSkinData, then waits for PackageUsageStatusService to start. The failure test
 * gives the wallpaper a bad download address and expects an error toast, a progress dialog that
 * was shown and then closed, and no success dialog.
 */
package com.qihoo.huabao.wallpaper;

import static com.qihoo.huabao.wallpaper.WallpaperDetailActivityTest.waitFor;
import static com.qihoo.huabao.wallpaper.WallpaperDetailActivityTest.wallpaper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.interfaces.bean.WallPaperInfo;
import com.qihoo.common.utils.ChatSkinData;
import com.qihoo.huabao.wallpaper.dialog.ProgressDialog;
import com.qihoo.huabao.wallpaper.dialog.SkinSuccessDialog;
import com.qihoo.huabao.wallpaper.view.ChatSkinSettingView;
import com.qihoo.monitor.PackageUsageStatusService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ui.activity.BaseActivity;

/** Setting a wallpaper as the chat skin: check, download with progress, then the success dialog and the skin monitor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatSkinSettingViewTest {
    private Application app;
    private ChatSkinSettingView view;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // hasInit is static, so it outlives one test application; clearing it lets init bind to
        // this test's application instead of skipping.
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        // Usage access is set to allowed for this process's uid and package, so the app sees it as
        // granted without a settings screen.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // setup() takes the activity through create, start and resume, so the view is attached to
        // a resumed activity before any click.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        view = new ChatSkinSettingView(activity);
        activity.setContentView(view);
    }

    @Test
    public void aFreeWallpaperDownloadsAndBecomesTheWeChatSkin() throws Exception {
        // The app's own process, where WorkManager runs its work at once.
        ShadowApplication.setProcessName(app.getPackageName());
        try {
            // With Runnable::run as the executor, WorkManager runs its tasks on the calling thread
            // instead of a background pool.
            WorkManager.initialize(app, new Configuration.Builder()
                    .setDefaultProcessName(app.getPackageName()).setExecutor(Runnable::run).build());
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this sandbox set it up
        }
        view.setWallPaperInfo(wallpaper(101));
        view.findViewById(R.id.skin_set_btn).performClick();
        // The test goes on only once the newest dialog is a SkinSuccessDialog, which marks the end
        // of the download-and-set path.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SkinSuccessDialog);

        File skin = new File(ChatSkinData.INSTANCE.getWxResource());
        // The saved path must lie under a wallpaperImg directory and the file must be non-empty,
        // so an empty download fails here.
        assertTrue(skin.getPath().contains("wallpaperImg") && skin.length() > 0);
        assertTrue(ChatSkinData.INSTANCE.getWxEnable());
        assertEquals("static", ChatSkinData.INSTANCE.getWxType());
        // The skin monitor is started through PermissionWorker.
        waitFor(() -> shadowOf(app).getAllStartedServices().stream().anyMatch(service ->
                PackageUsageStatusService.class.getName().equals(service.getComponent().getClassName())));
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSo() throws Exception {
        WallPaperInfo wallpaper = wallpaper(103);
        // An address with no scheme makes the download fail, which is the path under test.
        wallpaper.downloadUrl = "not-a-url";
        view.setWallPaperInfo(wallpaper);
        view.findViewById(R.id.skin_set_btn).performClick();
        waitFor(() -> "下载错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // getShownDialogs keeps dialogs after they close, so these two checks together require a
        // ProgressDialog that was shown and has since been dismissed.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SkinSuccessDialog);
    }
}
