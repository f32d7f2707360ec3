/*
 * Runs MineFragment inside a bare FragmentActivity against the test Backend, first with the stored
 * user cleared and then after Backend.signIn. The signed-out pass checks that the login prompt
 * shows and the name is hidden. The signed-in pass loads the user through MineViewModel, taken
 * from the activity's ViewModelProvider, and watches its user LiveData to learn when the load is
 * done. It then checks the name and the bean panel, and two clicks that lead to other pages, whose
 * Intents are collected by polling in started.
 */
package com.qihoo.huabao.home.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.data.local.UserInfoLocal;
import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.interfaces.bean.UserInfo;
import com.qihoo.huabao.creator.CommonListActivity;
import com.qihoo.huabao.home.R;
import com.qihoo.huabao.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/** The mine tab: signed out it offers login; with a user it shows the user and leads to settings and follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineFragmentTest {

    @Test
    public void showsTheUserAndLeadsToItsPages() {
        Backend.start();
        // ARouter keeps the first test application it was given; each test gives it its own.
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        // Clearing the stored user makes the fragment open in its signed-out state, whatever
        // earlier tests left.
        UserInfoLocal.INSTANCE.clearUserInfo();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow adds the fragment synchronously, so its views can be found right after this
        // call.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineFragment()).commitNow();
        // The reference passed here already holds a value, so this call waits on no result of its
        // own. It gives the fragment's start-up work a turn before the signed-out views are
        // checked.
        Backend.await(new AtomicReference<>(Boolean.TRUE));
        View login = activity.findViewById(R.id.tv_mine_click_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_mine_user_name).getVisibility());

        // The fragment is not recreated after signIn, so the assertions below rely on the same
        // views updating from the loaded user.
        Backend.signIn();
        MineViewModel model = new ViewModelProvider(activity).get(MineViewModel.class);
        AtomicReference<UserInfo> user = new AtomicReference<>();
        // observeForever needs no lifecycle owner, and user::set records each posted value.
        // Backend.await(user) is then handed this same reference.
        model.getUserInfo().observeForever(user::set);
        // Both arguments are null here, unlike MineViewModelTest, which passes 1 and a toast text.
        model.getUserInfoData(null, null);
        Backend.await(user);
        TextView name = activity.findViewById(R.id.tv_mine_user_name);
        assertEquals(View.GONE, login.getVisibility());
        assertTrue(name.getText().length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_mine_bean_adjust).getVisibility());

        activity.findViewById(R.id.iv_mine_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(activity).getComponent().getClassName());
        activity.findViewById(R.id.tv_mine_user_attention).performClick();
        // getNextStartedActivity removes the Intent it returns, so this second call yields the
        // follows page and not the settings Intent from the click above.
        Intent follows = started(activity);
        assertEquals(CommonListActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals("attention", follows.getStringExtra("paper"));
    }

    /** ARouter runs its interceptors off the main thread, then starts the page on it. */
    static Intent started(FragmentActivity activity) {
        AtomicReference<Intent> intent = new AtomicReference<>();
        // The loop has a 5-second deadline. If no Intent appears by then, null is returned and the
        // caller's getComponent call throws.
        long end = System.currentTimeMillis() + 5000;
        while (intent.get() == null && System.currentTimeMillis() < end) {
            // Each round passes a reference that already holds a value, and then looks once for a
            // started Intent.
            Backend.await(new AtomicReference<>(Boolean.TRUE));
            intent.set(shadowOf(activity).getNextStartedActivity());
        }
        return intent.get();
    }
}
