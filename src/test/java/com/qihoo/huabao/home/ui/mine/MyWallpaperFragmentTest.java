/*
 * Robolectric tests of the mine fragment's wallpaper lists, run against the Backend test server
 * after signing in. openMineAfterUsing records one wallpaper as set through the repository, then
 * adds MineFragment to a bare BaseActivity. The tests poll the RecyclerView through waitFor, and
 * force a fixed 1080 by 1920 measure and layout before each look so that rows, empty text and
 * error views exist to be found. usedCount asks the repository for the used history directly, so
 * deletions are checked in the backend's record and not only on screen.
 */
package com.qihoo.huabao.home.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.data.repository.WallPaperRepository;
import com.qihoo.common.interfaces.bean.WallPaperInfo;
import com.qihoo.huabao.home.R;
import com.qihoo.huabao.home.ui.mine.dialog.DeleteWallpaperToastDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.net.bean.WallPagerListInfo;
import ui.activity.BaseActivity;

/** My wallpapers: the used tab lists the wallpapers set, and one deleted from it leaves the history; the
 * first tap on 静态 or 动态 reloads that type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyWallpaperFragmentTest {

    /**
     * Counts the entries in the used history: the repository call, with arguments 2, an empty
     * string and 30, hands its list to the success callback, and Backend.await returns what that
     * callback stored.
     */
    private static int usedCount() {
        AtomicReference<WallPagerListInfo> used = new AtomicReference<>();
        WallPaperRepository.INSTANCE.getUseWallPagerList(2, "", 30, new WallPaperRepository.WallPaperListListener() {
            public void successCallback(WallPagerListInfo info) {
                used.set(info);
            }

            public void failCallback(Throwable exception) {
            }
        });
        return Backend.await(used).list.size();
    }

    /**
     * Re-checks the condition after each call to Backend.await with a reference that already holds
     * a value, for at most ten seconds of wall time; a condition still false at the end fails the
     * test.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Backend.await(new AtomicReference<>(Boolean.TRUE));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void usedTabListsAndDeletesFromTheHistory() {
        // Wallpaper 201 of kind 2 is the one row the used list will show.
        BaseActivity activity = openMineAfterUsing(201, 2);
        AtomicReference<RecyclerView> used = new AtomicReference<>();
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.rv_mywallpaper);
            used.set(list);
            if (list == null) {
                return false;
            }
            // A RecyclerView that is never laid out binds no rows, so the delete icon can only be
            // found after this forced layout.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewById(R.id.iv_my_wallpager_delete) != null;
        });
        // Before the delete, the backend holds exactly the one use recorded in openMineAfterUsing.
        assertEquals(1, usedCount());

        // The delete tap must raise the toast dialog; once it is dismissed, the wait passes only
        // when the backend's used history is empty.
        used.get().findViewById(R.id.iv_my_wallpager_delete).performClick();
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof DeleteWallpaperToastDialog);
        toast.dismiss();
        waitFor(() -> usedCount() == 0);
    }

    /** Signs in, uses the wallpaper of that id and kind, and opens 我的 with its wallpaper lists. */
    private static BaseActivity openMineAfterUsing(int id, int kind) {
        // The backend is started and signed into before the use is recorded, and the callback is
        // awaited so the fragment's first load already sees the stored use.
        Backend.start();
        Backend.signIn();
        WallPaperInfo used = new WallPaperInfo();
        used.id = id;
        used.kind = kind;
        AtomicReference<Boolean> set = new AtomicReference<>();
        // The time is passed in seconds, from the millisecond clock divided by 1000.
        WallPaperRepository.INSTANCE.setWallPagerSuccess(used, null, (ok, msg) -> set.set(true), System.currentTimeMillis() / 1000, null, null);
        Backend.await(set);
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        // commitNow attaches the fragment at once, so its views exist when the activity is
        // returned.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineFragment()).commitNow();
        return activity;
    }

    /**
     * Returns null while the list or its empty-message view is not there yet, which keeps waitFor
     * polling.
     */
    private static String emptyText(BaseActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_mywallpaper);
        if (list == null) {
            return null;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView empty = list.findViewById(R.id.common_not_content_msg);
        return empty == null ? null : empty.getText().toString();
    }

    /**
     * Unlike emptyText, this expects the list to be present already.
     */
    private static View inList(BaseActivity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.rv_mywallpaper);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewById(id);
    }

    @Test
    public void aLoadThatFailsOfflineWaitsForTheRetryButton() throws Exception {
        // Wallpaper 101 of kind 1 is the static one; the page opens on the live type, whose empty
        // text is awaited before going offline.
        BaseActivity activity = openMineAfterUsing(101, 1);
        String live = activity.getString(R.string.mine_wallpaper_none_live);
        waitFor(() -> live.equals(emptyText(activity)));

        // While offline, the static tap must reach /mb/own/whis and show the error view; two more
        // seconds of idling must add no further request, so a failed load waits for the user.
        try (Backend.Offline offline = Backend.offline()) {
            activity.findViewById(R.id.cb_mywallpaper_static).performClick();
            waitFor(() -> offline.count("/mb/own/whis") > 0 && inList(activity, R.id.error_view).getVisibility() == View.VISIBLE);
            int asked = offline.count("/mb/own/whis");
            Backend.idleFor(2000);
            assertEquals(asked, offline.count("/mb/own/whis"));
        }
        // Back online, the retry button loads the static wallpaper used.
        inList(activity, R.id.footer_refresh_retry).performClick();
        waitFor(() -> inList(activity, R.id.iv_my_wallpager_delete) != null);
    }

    @Test
    public void firstTapOnATypeReloadsThatType() {
        // Nothing is used here, so each type shows its own empty text, and the text changing
        // proves each first tap reloaded that type.
        Backend.start();
        Backend.signIn();
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineFragment()).commitNow();
        String live = activity.getString(R.string.mine_wallpaper_none_live);
        String still = activity.getString(R.string.mine_wallpaper_none_static);
        waitFor(() -> live.equals(emptyText(activity)));

        activity.findViewById(R.id.cb_mywallpaper_static).performClick();
        waitFor(() -> still.equals(emptyText(activity)));
        activity.findViewById(R.id.cb_mywallpaper_dynamic).performClick();
        waitFor(() -> live.equals(emptyText(activity)));
    }
}
