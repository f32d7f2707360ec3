/*
 * Checks the user LiveData of MineViewModel in two states. With an account's Q and T stored in
 * prefs, getUserInfoData logs in to the test Backend and posts a user whose nickname has the
 * expected prefix, and the local user counts as logged in. With nothing stored, it posts null and
 * the local user stays logged out. Before each test, setUp starts Backend and clears the local
 * user.
 */
package com.qihoo.huabao.home.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo.common.data.local.UserInfoLocal;
import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.interfaces.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.util2.PrefsUtils;

/** The mine screen's user: signed in with the accounts SDK's Q/T, it logs in to the backend and shows the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MineViewModelTest {

    @Before
    public void setUp() {
        Backend.start();
        UserInfoLocal.INSTANCE.clearUserInfo();
    }

    private static AtomicReference<Object> observe(MineViewModel model) {
        AtomicReference<Object> seen = new AtomicReference<>();
        // A posted null is recorded as the marker "none". Without it, a null result could not be
        // told apart from nothing posted yet, since both would leave the reference null.
        model.getUserInfo().observeForever(info -> seen.set(info == null ? "none" : info));
        return seen;
    }

    @Test
    public void accountWithoutTokenLogsInForcedAndShowsTheUser() {
        // A random Q keeps this account apart from any that other tests sign in.
        PrefsUtils.putPref("sp_key_user_q", "Q-" + UUID.randomUUID());
        PrefsUtils.putPref("sp_key_user_t", "T");
        MineViewModel model = new MineViewModel();
        AtomicReference<Object> seen = observe(model);
        model.getUserInfoData(1, "toast");
        UserInfo user = (UserInfo) Backend.await(seen);
        assertTrue(user.getInfo().getNickname().startsWith("壁纸用户"));
        assertTrue(UserInfoLocal.INSTANCE.isLogin());
    }

    @Test
    public void noAccountShowsNoUser() {
        MineViewModel model = new MineViewModel();
        AtomicReference<Object> seen = observe(model);
        model.getUserInfoData(null, null);
        assertEquals("none", Backend.await(seen));
        assertFalse(UserInfoLocal.INSTANCE.isLogin());
    }
}
