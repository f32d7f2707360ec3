package com.qihoo.huabao.home;

import static com.qihoo.huabao.home.HomeListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qihoo.common.banner.Banner;
import com.qihoo.common.dialog.NotifyPermissionDialog;
import com.qihoo.common.dialog.RenamingDialog;
import com.qihoo.common.interfaces.bean.CommonStartInfo;
import com.qihoo.huabao.home.dialog.GetMemberDialog;
import com.qihoo.huabao.home.ui.HomeViewModel;
import com.qihoo.huabao.home.ui.staticwallpaper.StaticFragment;
import com.qihoo.huabao.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.util2.AppConfig;
import app.util2.PrefsUtils;

/** The home screen: its start-up dialogs as HomeActivity decides them, its bottom tabs, and the cloud and start config it fetches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        new HomeListsTest().setUp();
        // As MyApplication sets it when no source was stored.
        AppConfig.ciaSource = "rainbow";
    }

    private HomeActivity start() {
        ShadowDialog.reset();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void startUpDialogsFirstRunThenMemberGiftThenNotifyPermission() {
        // First run: the renaming notice.
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RenamingDialog);

        // Next start: the member gift of the install's share code, asked for once.
        PrefsUtils.putPref("sp_key_get_clipboard", "S1001");
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GetMemberDialog);
        Dialog gift = ShadowDialog.getLatestDialog();
        assertEquals("领取会员", ((TextView) gift.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("S1001", PrefsUtils.get("sp_key_get_member_code", ""));

        // Then, with notifications off, the notify permission prompt (once).
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotifyPermissionDialog);
        start();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bottomTabsSwitchPagesAndTheHeader() {
        PrefsUtils.put("sp_key_current_version", 1);
        HomeActivity home = start();
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_static);
        assertEquals(1, home.contentPager.getCurrentItem());
        assertTrue(home.fragments.get(1) instanceof StaticFragment);
        nav.setSelectedItemId(R.id.navigation_mine);
        assertEquals(2, home.contentPager.getCurrentItem());
        assertEquals(View.GONE, home.headerLayout.getVisibility());
        nav.setSelectedItemId(R.id.navigation_live);
        assertEquals(View.VISIBLE, home.headerLayout.getVisibility());
    }

    @Test
    public void cloudConfigFeedsTheSearchHintTheWindowTheBannerAndTheSearchPage() {
        PrefsUtils.put("sp_key_current_version", 1);
        HomeActivity home = start();
        // The hint rotates the backend's hot words (星空, 猫, 海), one every three seconds.
        waitFor(() -> home.keywordItemList.size() == 3);
        assertEquals("猫", home.searchKey);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("海", home.searchKey);
        assertEquals(View.VISIBLE, home.activityLayout.getVisibility());

        // The live recommend list starts with the config's banner.
        ViewPager live = home.fragments.get(0).getView().findViewById(R.id.vp_live);
        waitFor(() -> !HomeListsTest.titles(live, 1).isEmpty());
        RecyclerView list = ((FragmentPagerAdapter) live.getAdapter()).getItem(1).getView().findViewById(R.id.recyclerView);
        assertTrue(list.getChildAt(0) instanceof Banner);

        // The search page offers the hot words.
        home.searchLayout.performClick();
        Intent search = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(List.of("星空", "猫", "海"),
                Robolectric.buildActivity(SearchActivity.class, search).setup().get().getSuggestDataList());
    }

    @Test
    public void startConfigSelectsItsStaticTabAndSubCategory() {
        PrefsUtils.put("sp_key_current_version", 1);
        HomeActivity home = start();
        // The backend's start config: jump type 2 to 动物 (id 2) and its 狗 (id 22).
        ViewPager pager = home.fragments.get(1).getView().findViewById(R.id.vp_static);
        waitFor(() -> pager.getCurrentItem() == 3);
        waitFor(() -> HomeListsTest.titles(pager, 3).equals(List.of("小狗奔跑")));
    }

    @Test
    public void startConfigThatComesAfterTheTagsStillSelectsItsLiveTabAndSubCategory() {
        PrefsUtils.put("sp_key_current_version", 1);
        HomeActivity home = start();
        ViewPager live = home.fragments.get(0).getView().findViewById(R.id.vp_live);
        waitFor(() -> live.getAdapter().getCount() == 4
                && ((FragmentPagerAdapter) live.getAdapter()).getItem(3).getView() != null);
        // Handed on as HomeActivity does with the backend's reply: live 自然 (id 4) and its 星空 (id 42).
        CommonStartInfo info = new CommonStartInfo();
        info.setKind(2);
        info.setJumpType(2);
        info.setCate1(4);
        info.setCate2(42);
        new ViewModelProvider(home).get(HomeViewModel.class).updateStartTags(info);
        waitFor(() -> live.getCurrentItem() == 3);
        waitFor(() -> HomeListsTest.titles(live, 3).equals(List.of("银河星空")));
    }

    /** The list page of a tab, as the fragment manager holds it for the live (0) or static (1) lists. */
    private static Fragment page(HomeActivity home, int lists, int pagerId, int tab) {
        Fragment holder = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + lists);
        return holder == null ? null : holder.getChildFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + tab);
    }

    @Test
    public void listsMadeAnewByTheSystemKeepTheirOwnTabs() {
        PrefsUtils.put("sp_key_current_version", 1);
        ShadowDialog.reset();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> page(controller.get(), 0, R.id.vp_live, 3) != null && page(controller.get(), 1, R.id.vp_static, 3) != null);
        // The system makes the pages again from their saved state, not through newInstance.
        HomeActivity home = controller.recreate().get();
        ViewPager livePager = page(home, 0, R.id.vp_live, 0).getParentFragment().getView().findViewById(R.id.vp_live);
        ViewPager staticPager = page(home, 1, R.id.vp_static, 0).getParentFragment().getView().findViewById(R.id.vp_static);
        waitFor(() -> livePager.getAdapter().getCount() == 4 && staticPager.getAdapter().getCount() == 4);
        // Tab 2 shows its own category (live 城市, static 风景), not the one selected before.
        livePager.setCurrentItem(2);
        staticPager.setCurrentItem(2);
        waitFor(() -> HomeListsTest.titles(page(home, 0, R.id.vp_live, 2)).equals(List.of("城市夜景", "霓虹街道")));
        waitFor(() -> HomeListsTest.titles(page(home, 1, R.id.vp_static, 2)).equals(List.of("群山云海", "雪山日出", "蓝色海湾", "海浪礁石")));
    }
}
