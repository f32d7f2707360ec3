package com.qihoo.huabao.home;

import static com.qihoo.huabao.home.HomeListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qihoo.common.dialog.NotifyPermissionDialog;
import com.qihoo.common.dialog.RenamingDialog;
import com.qihoo.huabao.home.dialog.GetMemberDialog;
import com.qihoo.huabao.home.ui.staticwallpaper.StaticFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.util2.PrefsUtils;

/** The home screen: its start-up dialogs as HomeActivity decides them, and its bottom tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        new HomeListsTest().setUp();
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
}
