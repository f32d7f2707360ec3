package com.qihoo.huabao.home.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.qihoo.common.data.local.UserInfoLocal;
import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.interfaces.bean.UserInfo;
import com.qihoo.huabao.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The mine tab: signed out it offers login; with a user it shows the user's name and beans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineFragmentTest {

    @Test
    public void showsSignedOutThenTheSignedInUser() {
        Backend.start();
        UserInfoLocal.INSTANCE.clearUserInfo();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineFragment()).commitNow();
        Backend.await(new AtomicReference<>(Boolean.TRUE));
        View login = activity.findViewById(R.id.tv_mine_click_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_mine_user_name).getVisibility());

        Backend.signIn();
        MineViewModel model = new ViewModelProvider(activity).get(MineViewModel.class);
        AtomicReference<UserInfo> user = new AtomicReference<>();
        model.getUserInfo().observeForever(user::set);
        model.getUserInfoData(null, null);
        Backend.await(user);
        TextView name = activity.findViewById(R.id.tv_mine_user_name);
        assertEquals(View.GONE, login.getVisibility());
        assertTrue(name.getText().length() > 0);
        assertEquals(View.VISIBLE, name.getVisibility());
    }
}
