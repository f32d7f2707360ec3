/*
 * Robolectric tests of WallpaperDetailActivity and FlowingLightView, with wallpapers fetched from
 * the Backend test server. list and wallpaper fetch real entries through the repository. Each test
 * passes them in the wallpapers extra, with wallpaper_select as the page to open on. page reaches
 * the binding of a page through the ViewPager2's inner RecyclerView. The tests check the route and
 * the swipe, video playback on a page other than the first, liking, following and sharing reaching
 * the backend, and the flowing light's loop stopping and restarting with attachment.
 */
package com.qihoo.huabao.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.routes.ARouter$$Group$$detail;
import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.data.repository.WallPaperRepository;
import app.net.bean.WallPagerListInfo;
import com.qihoo.common.interfaces.bean.WallPaperInfo;
import com.qihoo.common.interfaces.bean.WallPaperListRequestParams;
import com.qihoo.common.interfaces.type.ApiType;
import com.qihoo.common.views.FlowingLightView;
import com.qihoo.huabao.wallpaper.adapter.SettingPagerAdapter;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.util2.ClickThrottle;
import com.google.android.exoplayer2.Player;

import app.wallpaper.binding.WallpaperPreviewBinding;

/** The detail screen a list opens: its pages and the swipe to the next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallpaperDetailActivityTest {

    /**
     * Fetches the first 20 entries of a list with an empty offset and search key. A failure stores
     * the exception instead, so the cast then fails the test with a ClassCastException.
     */
    static WallPagerListInfo list(ApiType type, int kind) {
        WallPaperListRequestParams params = new WallPaperListRequestParams();
        params.setApiType(type);
        params.setK(kind);
        params.setOft("");
        params.setSize(20);
        params.setSearchKey("");
        AtomicReference<Object> result = new AtomicReference<>();
        WallPaperRepository.INSTANCE.getWallPagerDetailList(params, new WallPaperRepository.WallPaperListListener() {
            @Override
            public void successCallback(WallPagerListInfo info) {
                result.set(info);
            }

            @Override
            public void failCallback(Throwable exception) {
                result.set(exception);
            }
        });
        return (WallPagerListInfo) Backend.await(result);
    }

    static WallPaperInfo wallpaper(int id) {
        // The kind is the id divided by 100: 102 and 103 give 1, 201 and 203 give 2. Only the
        // first 20 recommended entries are searched, and an id not among them fails the test.
        for (WallPaperInfo w : list(ApiType.RECOMMEND, id / 100).list) {
            if (w.id == id) {
                return w;
            }
        }
        throw new AssertionError("no wallpaper " + id);
    }

    private static WallpaperPreviewBinding page(WallpaperDetailActivity detail, int position) {
        // Child 0 of a ViewPager2 is its inner RecyclerView; a position with no bound holder gives
        // null, so this is only called for pages already bound.
        RecyclerView recycler = (RecyclerView) ((ViewPager2) detail.findViewById(R.id.vp2_setting)).getChildAt(0);
        return ((SettingPagerAdapter.SettingViewHolder) recycler.findViewHolderForAdapterPosition(position)).getDataBindingView();
    }

    @Test
    public void listOpensPagesAndSwipesToTheNext() {
        Backend.start();
        Backend.signIn();
        Application app = RuntimeEnvironment.getApplication();
        Map<String, RouteMeta> routes = new HashMap<>();
        // Loads the generated detail route group and checks that the path the lists use leads to
        // this activity.
        new ARouter$$Group$$detail().loadInto(routes);
        assertEquals(WallpaperDetailActivity.class, routes.get("/detail/WallpaperDetailActivity").getDestination());
        WallPaperInfo[] wallpapers = {wallpaper(102), wallpaper(201)};
        // What the lists hand the route.
        Intent started = new Intent(app, WallpaperDetailActivity.class)
                .putExtra("wallpaper_select", 0).putExtra("wallpapers", wallpapers);
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The static one shows first, then the swipe to the live one.
        assertEquals(102, page(detail, 0).wallpaperInfo.id);
        assertEquals("群山云海", page(detail, 0).descText.getText().toString());
        assertEquals("@山野", page(detail, 0).timeText.getText().toString());
        // A finger's swipe to the left.
        ViewPager2 pager = detail.findViewById(R.id.vp2_setting);
        // Ten steps of a fifteenth of the width each drag two thirds of a page to the left, with
        // 16 ms of looper time per step; a second of idling then lets the pager settle on page 1.
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getWidth() / 15f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, detail.getAdapter().getSelectIndex());
        assertEquals(201, page(detail, 1).wallpaperInfo.id);
        // The live one's preview video plays in its page.
        Player player = page(detail, 1).playerView.getPlayer();
        // The page's player must hold the wallpaper's preview video and be set to play.
        assertEquals(wallpapers[1].previewVideoUrl, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void pageOpenedPastTheFirstPlaysItsVideo() throws Exception {
        // No sign-in is needed to open the screen or play a preview.
        Backend.start();
        // Not 201, whose clip the swipe test's player (never released) still holds in the video cache.
        WallPaperInfo[] wallpapers = {wallpaper(102), wallpaper(203)};
        Intent started = new Intent(RuntimeEnvironment.getApplication(), WallpaperDetailActivity.class)
                .putExtra("wallpaper_select", 1).putExtra("wallpapers", wallpapers);
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Player player = page(detail, 1).playerView.getPlayer();
        assertEquals(wallpapers[1].previewVideoUrl, player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The backend serves the clip, so the preview plays rather than ending on an error.
        waitFor(player::isPlaying);
        assertNull(player.getPlayerError());
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 20 ms, about ten seconds, before the
     * final check fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void likeUnlikeFollowAndShareFromThePage() throws Exception {
        Backend.start();
        Backend.signIn();
        WallPaperInfo wallpaper = wallpaper(103);
        int likes = wallpaper.loveCount;
        Intent started = new Intent(RuntimeEnvironment.getApplication(), WallpaperDetailActivity.class)
                .putExtra("wallpapers", new WallPaperInfo[]{wallpaper});
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WallpaperPreviewBinding page = page(detail, 0);

        // Like, then unlike: the backend counts each.
        page.titleText.performClick();
        // The like count on the page must go up by one, and a fresh fetch must show the backend
        // recorded the like.
        waitFor(() -> page.titleText.getText().toString().equals(String.valueOf(likes + 1)));
        assertEquals(1, wallpaper(103).isLove);
        assertEquals(likes + 1, wallpaper(103).loveCount);
        // Resets the shared last-click time so the second tap is not dropped as following the
        // first too closely.
        ClickThrottle.lastClickMillis = 0;
        page.titleText.performClick();
        waitFor(() -> page.titleText.getText().toString().equals(String.valueOf(likes)));
        assertEquals(0, wallpaper(103).isLove);

        // Follow the creator.
        assertEquals(2, wallpaper(103).author.hasAtten);
        page.coverImage.performClick();
        waitFor(() -> shadowOf(page.coverImage.getDrawable()).getCreatedFromResId() == R.drawable.wallper_page_follow_selected);
        assertEquals(1, wallpaper(103).author.hasAtten);
        // Bound again (scrolled back to), the page still shows the creator followed.
        ((ViewPager2) detail.findViewById(R.id.vp2_setting)).getAdapter().notifyItemChanged(0, "INFO");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.wallper_page_follow_selected, shadowOf(page.coverImage.getDrawable()).getCreatedFromResId());

        // Share: the share dialog opens with the backend's share info.
        page.nameText.performClick();
        // Passes once the latest dialog is showing and holds the share icons, which appear only
        // after the share info is loaded.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.qihoo.share.R.id.wechat_iv) != null);
    }

    @Test
    public void flowingLightStopsWhenTakenOffTheScreenAndStartsAgainWhenBack() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout content = activity.findViewById(android.R.id.content);
        FlowingLightView light = new FlowingLightView(activity, null);
        content.addView(light);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds after attaching, the loop runnable is queued on the view's handler.
        assertTrue(light.handler.hasCallbacks(light.loopRunnable));

        content.removeView(light);
        // Detaching removes the queued runnable at once, and attaching again queues it without any
        // idling.
        assertFalse(light.handler.hasCallbacks(light.loopRunnable));
        content.addView(light);
        assertTrue(light.handler.hasCallbacks(light.loopRunnable));
    }
}
