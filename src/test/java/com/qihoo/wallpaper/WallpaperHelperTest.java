/*
 * Checks WallpaperHelper's two paths. A static image is set through WallpaperManager only on the
 * screens chosen by the flag, and an empty path yields the error result. A video wallpaper records
 * its file path in prefs and opens the system live-wallpaper picker aimed at
 * VideoWallpaperService. ContextHolder is given the application before each test.
 */
package com.qihoo.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util2.ContextHolder;
import app.util2.PrefsUtils;

/** Setting a wallpaper: a static one goes to WallpaperManager, a live one to VideoWallpaperService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallpaperHelperTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The helper's prefs are reached through ContextHolder, so it needs the application first.
        ContextHolder.setContexts(app, app);
    }

    @Test
    public void staticWallpaperGoesToTheChosenScreens() throws Exception {
        File img = new File(app.getCacheDir(), "w.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // Writes a 60×120 PNG at full quality for the helper to decode.
            Bitmap.createBitmap(60, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperManager manager = WallpaperManager.getInstance(app);
        // FLAG_LOCK must set only the lock-screen bitmap and leave the system one null.
        assertEquals(WallpaperHelper.WALLPAPER_RESULT_SUCCESS,
                WallpaperHelper.INSTANCE.setStaticWallpaper(app, img, WallpaperManager.FLAG_LOCK));
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The String overload with an empty path returns the error result even for all screens.
        assertEquals(WallpaperHelper.WALLPAPER_RESULT_ERROR,
                WallpaperHelper.INSTANCE.setStaticWallpaper(app, "", WallpaperHelper.WALLPAPER_All));
    }

    @Test
    public void liveWallpaperOpensTheSystemPickerOnItsService() throws Exception {
        File video = new File(app.getCacheDir(), "w.mp4");
        // An empty file is enough, since only its path is checked.
        new FileOutputStream(video).close();
        // A real activity is needed because the picker is started from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperHelper.INSTANCE.setVideoWallpaper(activity, video.getAbsolutePath(), true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent must be the live-wallpaper change action, naming
        // VideoWallpaperService as the component.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(app, VideoWallpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The path is kept under KEY_LIVE_WALL_PAPER_PATH for the service to read.
        assertEquals(video.getAbsolutePath(), PrefsUtils.getPref(VideoWallpaperService.KEY_LIVE_WALL_PAPER_PATH, null));
        // Only the picker has been started, so the service is not running.
        assertFalse(WallpaperHelper.INSTANCE.isServiceRunning());
    }
}
