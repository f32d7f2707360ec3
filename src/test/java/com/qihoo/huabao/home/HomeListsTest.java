/*
 * Robolectric tests of the live and static home list fragments, each hosted in a bare
 * AppCompatActivity and fed by the stub servers. They cover tabs built from the backend's tags,
 * category and sub-category filtering, paging on scroll, a start category chosen before the lists
 * show, the tag and sort pop-ups and opening a wallpaper's detail screen. setUp starts the backend
 * and resets ARouter's static state for each test. The static helpers waitFor, host, titles and
 * popupView lay views out at fixed sizes and drain the main looper; HomeActivityTest reuses some
 * of them.
 */
package com.qihoo.huabao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.interfaces.bean.CommonStartInfo;
import com.qihoo.huabao.home.ui.HomeViewModel;
import com.qihoo.huabao.home.ui.livewallpaper.LiveFragment;
import com.qihoo.huabao.home.ui.staticwallpaper.StaticFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AppContextHolder;


/** The home lists against the backend stand-in: tabs from its tags, pages of wallpapers, detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeListsTest {

    /**
     * HomeActivityTest calls this setUp as its own, so everything a home screen needs is started
     * here.
     */
    @Before
    public void setUp() {
        Backend.start();
        // As the share SDK's start sets it in the app.
        AppContextHolder.getInstance().app = RuntimeEnvironment.getApplication();
        // ARouter keeps the first test application and the routes other tests added: start it
        // afresh on this one.
        ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.alibaba.android.arouter.core.Warehouse"), "clear");
        // Clearing Warehouse alone would leave hasInit set and init would not run again; resetting
        // the flag makes init register routes for this test's application.
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init((Application) RuntimeEnvironment.getApplication());
    }

    /**
     * Polls the condition every 5 ms while draining the main looper, for up to 10 seconds of wall
     * time. It asserts instead of returning, so a caller never continues on a false condition, and
     * one last check lets a success on the final idle pass.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    static View host(Fragment fragment) {
        // Each call builds a new bare activity. commitNow makes the fragment's view exist on
        // return, and the decor is laid out at 1080x1920 so the tabs and pager have sizes.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The wallpaper titles a list page shows. */
    static List<String> titles(ViewPager pager, int page) {
        // The adapter must be a FragmentPagerAdapter; the titles are read from the fragment its
        // getItem returns for that index.
        return titles(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page));
    }

    /** The wallpaper titles a list page fragment shows. */
    static List<String> titles(Fragment page) {
        List<String> titles = new ArrayList<>();
        View view = page.getView();
        // A page whose view is not created yet gives an empty list instead of failing, so waits
        // can poll it early.
        if (view != null) {
            RecyclerView list = view.findViewById(R.id.recyclerView);
            // The list is laid out 20000 pixels tall so every loaded row gets a view. Rows without
            // a title view, such as a banner or footer, are skipped.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_wall_pager_title);
                if (title != null) {
                    titles.add(title.getText().toString());
                }
            }
        }
        return titles;
    }

    @Test
    public void browseLiveTabsCategoriesAndOpenDetail() {
        View root = host(new LiveFragment());
        TabLayout tabs = root.findViewById(R.id.tab_live);
        ViewPager pager = root.findViewById(R.id.vp_live);
        // Follow, Recommend, then the backend's live tags (城市, 自然).
        waitFor(() -> tabs.getTabCount() == 4 && pager.getCurrentItem() == 1);
        assertEquals("城市", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());
        // The recommend page, index 1, is expected to show ten wallpapers.
        waitFor(() -> titles(pager, 1).size() == 10);

        // A category tab loads its wallpapers; a sub-category narrows them.
        tabs.getTabAt(2).select();
        waitFor(() -> titles(pager, 2).size() == 2);
        ViewGroup page = (ViewGroup) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        RecyclerView categories = page.findViewById(R.id.cl_second_view);
        // measure(0, 0) is UNSPECIFIED both ways, so the sub-category row takes its natural size
        // before the 1080x200 layout creates its items.
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 200);
        assertEquals("夜景", ((TextView) categories.getChildAt(1).findViewById(R.id.tv_secondary_title)).getText().toString());
        // Choosing the second sub-category narrows the category page from two wallpapers to one.
        categories.getChildAt(1).findViewById(R.id.cl_secondary_item).performClick();
        waitFor(() -> titles(pager, 2).size() == 1);
        // Picking the first and then the last scrolls the row past its left edge, then back.
        for (int i : new int[] {0, 2}) {
            // Each pick is followed by a one-second idle, which runs the row's posted scroll
            // before the next click.
            categories.getChildAt(i).findViewById(R.id.cl_secondary_item).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // After picking items 0 and 2, the page must end on the third sub-category's single
        // wallpaper.
        waitFor(() -> titles(pager, 2).equals(List.of("霓虹街道")));

        // Opening a wallpaper goes to the detail screen with the list and its position.
        RecyclerView list = page.findViewById(R.id.recyclerView);
        View item = null;
        // Rows without the item view are skipped. The first row holding one is clicked, which is
        // why the selected position is 0.
        for (int i = 0; i < list.getChildCount() && item == null; i++) {
            item = list.getChildAt(i).findViewById(R.id.cl_wall_pager_item);
        }
        item.performClick();
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.qihoo.huabao.wallpaper.WallpaperDetailActivity", started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("wallpaper_select", -1));
    }

    @Test
    public void scrollingDownLoadsTheNextPage() {
        View root = host(new LiveFragment());
        TabLayout tabs = root.findViewById(R.id.tab_live);
        ViewPager pager = root.findViewById(R.id.vp_live);
        waitFor(() -> tabs.getTabCount() == 4 && pager.getCurrentItem() == 1);
        // Recommend: the first page holds 10 of the 11 live wallpapers, most liked first.
        waitFor(() -> titles(pager, 1).size() == 10);
        RecyclerView list = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recyclerView);
        // rows includes the footer. The first page gives ten wallpapers plus the footer, so rows
        // is 11, and the next page adds one item to make 12.
        int rows = list.getAdapter().getItemCount();
        // A 600-pixel-high list scrolled 5000 pixels reaches its end, which is what starts the
        // next page load.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        // The next page: the least liked one, then the footer says there is no more.
        list.scrollToPosition(rows);
        // Scrolling to the footer and laying out again creates holders for both the last wallpaper
        // (index 10) and the footer (index 11).
        list.layout(0, 0, 1080, 600);
        assertEquals("秋雨落叶", ((TextView) list.findViewHolderForAdapterPosition(rows - 1).itemView
                .findViewById(R.id.tv_wall_pager_title)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(rows).itemView.findViewById(R.id.no_more_view).getVisibility());
    }

    /**
     * The start info opens category tab 3 while the lists are not shown yet, so that page is made
     * when the pager is first laid out, already the current one.
     */
    private static void categoryOpenedAtStartLoads(Fragment lists, int kind, int cate1, int tabsId, int pagerId) {
        // The activity is only created and started, not resumed, so the lists are added while they
        // are not yet shown.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create().start();
        AppCompatActivity activity = controller.get();
        CommonStartInfo start = new CommonStartInfo();
        start.setKind(kind);
        start.setJumpType(2);
        start.setCate1(cate1);
        // The start tags go into the activity-scoped HomeViewModel before the fragment is added,
        // so the fragment finds them already set.
        new ViewModelProvider(activity).get(HomeViewModel.class).updateStartTags(start);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lists).commitNow();
        View root = activity.getWindow().getDecorView();
        TabLayout tabs = root.findViewById(tabsId);
        ViewPager pager = root.findViewById(pagerId);
        // Four tabs mean the tags have arrived. Only then is the activity resumed and laid out,
        // which creates the pager's current page.
        waitFor(() -> tabs.getTabCount() == 4);
        controller.resume().visible();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        waitFor(() -> pager.getCurrentItem() == 3 && !titles(pager, 3).isEmpty());
    }

    @Test
    public void liveCategoryOpenedAtStartBeforeTheListsShowLoads() {
        // Both start tests share one sequence. Only the fragment, the start kind, the category id
        // and the view ids differ.
        categoryOpenedAtStartLoads(new LiveFragment(), 2, 4, R.id.tab_live, R.id.vp_live);
    }

    @Test
    public void staticCategoryOpenedAtStartBeforeTheListsShowLoads() {
        categoryOpenedAtStartLoads(new StaticFragment(), 1, 2, R.id.tab_static, R.id.vp_static);
    }

    /** The view with that id in the topmost shown pop-up window. */
    static View popupView(int id) throws Exception {
        // WindowManagerGlobal's private mViews list is read by reflection; it holds the root view
        // of each added window, pop-ups included.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        List<View> roots = ReflectionHelpers.getField(global.getMethod("getInstance").invoke(null), "mViews");
        // The search runs from the end, so the most recently added shown window wins and hidden
        // roots are skipped.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).isShown() ? roots.get(i).findViewById(id) : null;
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no shown window holds that view");
    }

    @Test
    public void staticTagPopupPicksATabAndSortPopupChangesTheSort() throws Exception {
        View root = host(new StaticFragment());
        TabLayout tabs = root.findViewById(R.id.tab_static);
        ViewPager pager = root.findViewById(R.id.vp_static);
        waitFor(() -> tabs.getTabCount() == 4 && pager.getCurrentItem() == 1);

        // The all-tags popup lists every tab; choosing one moves the pager there.
        root.findViewById(R.id.iv_tag_more_static).performClick();
        // Idling lets the pop-up show before its window is searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tags = (RecyclerView) popupView(R.id.rv_tag_popup);
        // The width is exact and the height unspecified, then a 1000-pixel layout gives all four
        // tag rows views.
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        tags.layout(0, 0, 1080, 1000);
        assertEquals(4, tags.getChildCount());
        // Tag row 2 corresponds to pager index 2, which the wait then checks.
        tags.getChildAt(2).findViewById(R.id.cl_tag_item_bg).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);

        // The sort popup on a category page switches it to the newest first.
        waitFor(() -> titles(pager, 2).size() > 0);
        View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        page.findViewById(R.id.tv_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sort options sit in a separate pop-up window, so the newest option is found through
        // popupView.
        popupView(R.id.ll_sort_new_sort).performClick();
        // The sort title changing to the newest-upload label shows the choice applied, and the
        // page is then expected to reload with titles.
        waitFor(() -> "最新上传".contentEquals(((TextView) page.findViewById(R.id.tv_sort_title)).getText()));
        waitFor(() -> titles(pager, 2).size() > 0);
    }
}
