/*
 * Robolectric tests that drive the creator screens against the stub servers: following and
 * unfollowing from search results, from the creator page and from the fans and followed lists,
 * plus the creator's wallpaper tabs and offline refresh. Each test gets a freshly signed-in
 * account from setUp. Its views are found through helpers that force a fixed-size layout so
 * RecyclerView rows exist before they are read or clicked. Asynchronous results are awaited with
 * SearchTest.waitFor, which drains the main looper until a condition holds.
 */
package com.qihoo.huabao.creator;

import static com.qihoo.huabao.search.SearchTest.rows;
import static com.qihoo.huabao.search.SearchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.data.repository.WallPaperRepository;
import com.qihoo.huabao.search.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Creators: follow and unfollow from search results and on the creator page, its wallpapers, fans and followed lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreatorTest {

    /**
     * Backend.start sets the app contexts before signIn stores new Q/T prefs and logs in, so each
     * test works on a new account with nothing followed yet.
     */
    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn();
        ARouter.init((Application) RuntimeEnvironment.getApplication());
    }

    /**
     * RecyclerView creates row views only during layout, so the view is measured and laid out as a
     * 1080x1920 screen before its children are read; the same view is returned.
     */
    private static View layout(View root, int id) {
        View view = root.findViewById(id);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * row is a child index among the laid-out views, not an adapter position, so it reaches only
     * rows that fit in the 1920-pixel height.
     */
    private static String text(View root, int listId, int row, int id) {
        RecyclerView list = (RecyclerView) layout(root, listId);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Uses the same layout-then-lookup as text, then clicks the view inside that row.
     */
    private static void click(View root, int listId, int row, int id) {
        ((RecyclerView) layout(root, listId)).getChildAt(row).findViewById(id).performClick();
    }

    @Test
    public void followAndUnfollowFromSearchResults() {
        // The search keyword is expected to give exactly one creator row, which the rest of the
        // test addresses as row 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("searchKey", "海风");
        View root = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor(() -> rows(root, com.qihoo.huabao.search.R.id.rv_creator_list) == 1);
        int list = com.qihoo.huabao.search.R.id.rv_creator_list;
        int attention = com.qihoo.huabao.search.R.id.tv_creator_attention;
        assertEquals("关注", text(root, list, 0, attention));
        // The first click follows. The second opens a confirmation dialog, and only its ensure
        // button brings the label back.
        click(root, list, 0, attention);
        waitFor(() -> "已关注".equals(text(root, list, 0, attention)));
        click(root, list, 0, attention);
        ShadowDialog.getLatestDialog().findViewById(com.qihoo.huabao.search.R.id.tv_attention_ensure).performClick();
        waitFor(() -> "关注".equals(text(root, list, 0, attention)));
    }

    @Test
    public void creatorPageFollowsAndOpensAWallpaper() {
        // The creator page opens wallpapers through this ARouter path. Registering it against a
        // plain Activity gives the router a target, so the started intent can be checked.
        ARouter.getInstance().addRouteGroup(routes -> routes.put("/detail/WallpaperDetailActivity",
                RouteMeta.build(RouteType.ACTIVITY, Activity.class, "/detail/WallpaperDetailActivity", "detail", null, -1, Integer.MIN_VALUE)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatorActivity.class).putExtra("creator_id", 3);
        CreatorActivity activity = Robolectric.buildActivity(CreatorActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_creator_name);
        // The creator's name arrives asynchronously, so its text showing is the sign that the page
        // has loaded before fan counts are read.
        waitFor(() -> "夜行者".equals(name.getText().toString()));
        TextView fans = activity.findViewById(R.id.tv_creator_funs);
        String before = fans.getText().toString();
        TextView follow = activity.findViewById(R.id.tv_creator_attention);
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // Following adds one to the shown fan count. Unfollowing through the dialog's tv_disagree
        // button restores the exact earlier text.
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(fans.getText().toString()));
        follow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        waitFor(() -> "关注".equals(follow.getText().toString()));
        assertEquals(before, fans.getText().toString());

        // The live tab lists the creator's two live wallpapers; opening one goes to the detail page.
        View root = activity.getWindow().getDecorView();
        // The first layout attaches the live tab's list. The wait lays out again on each poll,
        // because rows appear only after the data binds.
        layout(root, android.R.id.content);
        waitFor(() -> rows(layout(root, android.R.id.content), R.id.rv_creator_wallpaper) == 2);
        // Row 1 is the second wallpaper, so the detail intent carries wallpaper_select 1 and is
        // started for a result with request code 112.
        click(root, R.id.rv_creator_wallpaper, 1, R.id.cl_creator_wallpager_item);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(112, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("wallpaper_select", -1));
    }

    @Test
    public void staticTabListsTheCreatorsStaticWallpapers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatorActivity.class).putExtra("creator_id", 2);
        CreatorActivity activity = Robolectric.buildActivity(CreatorActivity.class, intent).setup().get();
        // The pager gets its adapter only after the creator loads. Its two items are the live and
        // static tabs, and index 1 is the static one.
        waitFor(() -> activity.viewPager.getAdapter() != null && activity.viewPager.getAdapter().getItemCount() == 2);
        activity.viewPager.setCurrentItem(1, false);
        AtomicReference<View> page = new AtomicReference<>();
        waitFor(() -> {
            // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which
            // defaults to the position, so "f1" is the second tab.
            androidx.fragment.app.Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("f1");
            page.set(tab == null ? null : tab.getView());
            // The fragment and its view exist only after the page switch runs, so both are re-read
            // on every poll until its list shows two rows.
            return page.get() != null && rows(page.get(), R.id.rv_creator_wallpaper) == 2;
        });
        // Newest first; the rows bind their sizes as they are laid out.
        assertEquals("海浪礁石", text(page.get(), R.id.rv_creator_wallpaper, 0, R.id.tv_wallpager_title));
        assertEquals("蓝色海湾", text(page.get(), R.id.rv_creator_wallpaper, 1, R.id.tv_wallpager_title));
    }

    @Test
    public void aRefreshThatFailsOfflineWaitsForTheRetryButton() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatorActivity.class).putExtra("creator_id", 3);
        View root = Robolectric.buildActivity(CreatorActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor(() -> rows(layout(root, android.R.id.content), R.id.rv_creator_wallpaper) == 2);
        try (Backend.Offline offline = Backend.offline()) {
            // Pull-to-refresh is simulated with a down, a 900-pixel drag from y 100 to 1000 and an
            // up, all at x 500.
            View pull = layout(root, android.R.id.content).findViewById(R.id.refresh_layout);
            for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
                pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 500, event[1], 0));
            }
            // The wait needs the proxy to have seen a request for the creator list path and the
            // error view to be showing.
            waitFor(() -> offline.count("/mb/creator/mats") > 0
                    && layout(root, android.R.id.content).findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
            // The count is recorded, then two seconds pass; the unchanged count shows no automatic
            // retry is sent while offline.
            int asked = offline.count("/mb/creator/mats");
            Backend.idleFor(2000);
            assertEquals(asked, offline.count("/mb/creator/mats"));
        }
        // Back online, the retry button loads the list again in place of the rows shown.
        layout(root, android.R.id.content).findViewById(R.id.footer_refresh_retry).performClick();
        // Closing Offline cleared the proxy settings and dropped pooled connections, so the retry
        // reaches the stub servers. Two rows, not four, show the reloaded rows replaced the old
        // ones.
        waitFor(() -> layout(root, android.R.id.content).findViewById(R.id.no_more_view).getVisibility() == View.VISIBLE);
        assertEquals(2, rows(layout(root, android.R.id.content), R.id.rv_creator_wallpaper));
    }

    @Test
    public void fansAndFollowedLists() {
        // The fans list of creator 1 is expected to show two fans, with the first name checked.
        Intent fans = new Intent(RuntimeEnvironment.getApplication(), CommonListActivity.class).putExtra("paper", "fans").putExtra("id", 1);
        View fansRoot = Robolectric.buildActivity(CommonListActivity.class, fans).setup().get().getWindow().getDecorView();
        waitFor(() -> rows(fansRoot, R.id.rv_funs_wallpaper) == 2);
        assertEquals("看山的人", text(fansRoot, R.id.rv_funs_wallpaper, 0, R.id.tv_funs_name));

        Intent followed = new Intent(RuntimeEnvironment.getApplication(), CommonListActivity.class).putExtra("paper", "attention");
        // With no id extra this is the signed-in user's followed list. The account from setUp
        // follows nobody, so the empty view shows the none_attention text.
        CommonListActivity empty = Robolectric.buildActivity(CommonListActivity.class, followed).setup().get();
        waitFor(() -> empty.findViewById(R.id.ll_none_attention).getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.none_attention), ((TextView) empty.findViewById(R.id.ll_none_attention).findViewById(R.id.common_not_content_msg)).getText().toString());

        // Once a creator is followed the list shows it; its button unfollows through CancelAttentionDialog.
        AtomicReference<Boolean> followedDone = new AtomicReference<>();
        // The follow goes through the repository and is awaited. A new activity is then built, so
        // its first load already includes creator 2.
        WallPaperRepository.INSTANCE.getAttentionCreator(2, (success, msg) -> followedDone.set(success));
        assertTrue(Backend.await(followedDone));
        View root = Robolectric.buildActivity(CommonListActivity.class, followed).setup().get().getWindow().getDecorView();
        waitFor(() -> rows(root, R.id.rv_funs_wallpaper) == 1);
        assertEquals("海风", text(root, R.id.rv_funs_wallpaper, 0, R.id.tv_funs_name));
        // Here the dialog's tv_disagree button confirms the unfollow. The row stays listed and
        // only its button label changes back.
        click(root, R.id.rv_funs_wallpaper, 0, R.id.tv_funs_attention);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        waitFor(() -> "关注".equals(text(root, R.id.rv_funs_wallpaper, 0, R.id.tv_funs_attention)));
    }

    @Test
    public void followedListShowsEachRowsOwnStateAfterARefresh() {
        // Creators 2 and 3 are followed one after another, each awaited, so both are on the server
        // before the list loads.
        for (int id : new int[] {2, 3}) {
            AtomicReference<Boolean> done = new AtomicReference<>();
            WallPaperRepository.INSTANCE.getAttentionCreator(id, (success, msg) -> done.set(success));
            assertTrue(Backend.await(done));
        }
        Intent followed = new Intent(RuntimeEnvironment.getApplication(), CommonListActivity.class).putExtra("paper", "attention");
        View root = Robolectric.buildActivity(CommonListActivity.class, followed).setup().get().getWindow().getDecorView();
        waitFor(() -> rows(root, R.id.rv_funs_wallpaper) == 2);
        // Unfollowing row 0 changes only that row's label, and the row stays until the list
        // reloads.
        click(root, R.id.rv_funs_wallpaper, 0, R.id.tv_funs_attention);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        waitFor(() -> "关注".equals(text(root, R.id.rv_funs_wallpaper, 0, R.id.tv_funs_attention)));

        // Pulling the list down reloads it: only 夜行者 is left, still followed.
        View pull = layout(root, android.R.id.content).findViewById(R.id.funs_refresh_layout);
        // The same down, drag and up gesture as the offline test, applied to funs_refresh_layout.
        for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 500, event[1], 0));
        }
        // After the reload one row is left. Its label must read followed, so it shows its own
        // state and not the unfollowed state left in row 0's view.
        waitFor(() -> rows(root, R.id.rv_funs_wallpaper) == 1);
        assertEquals("夜行者", text(root, R.id.rv_funs_wallpaper, 0, R.id.tv_funs_name));
        assertEquals("已关注", text(root, R.id.rv_funs_wallpaper, 0, R.id.tv_funs_attention));
    }
}
