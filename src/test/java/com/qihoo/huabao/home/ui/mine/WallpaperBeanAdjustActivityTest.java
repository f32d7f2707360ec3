/*
 * Signs a user in to the test Backend and opens WallpaperBeanAdjustActivity. It waits for the
 * exchange button to show the offer, then confirms the exchange through WallpaperBeanNoticeDialog.
 * Finally it reads the user back through UserRepository to check that the beans are spent and the
 * member flag is set. Each wait polls with a 10-second deadline and asserts afterwards, so a slow
 * reply fails the test instead of hanging it.
 */
package com.qihoo.huabao.home.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.data.repository.UserRepository;
import com.qihoo.common.dialog.WallpaperBeanNoticeDialog;
import com.qihoo.common.interfaces.bean.UserInfo;
import com.qihoo.huabao.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** The bean adjustment notice: it shows the user's offer, and exchanging turns the beans into member days. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallpaperBeanAdjustActivityTest {

    @Test
    public void exchangesTheBeansForMemberDays() {
        Backend.start();
        Backend.signIn();
        WallpaperBeanAdjustActivity activity = Robolectric.setupActivity(WallpaperBeanAdjustActivity.class);
        TextView exchange = activity.findViewById(R.id.business_adjust_exchange);
        // A new user's 50 beans: 5 days, 3 given.
        long end = System.currentTimeMillis() + 10_000;
        // The text is waited on to contain 8, the 5 days plus the 3 given.
        while (!exchange.getText().toString().contains("8") && System.currentTimeMillis() < end) {
            Backend.await(new AtomicReference<>(Boolean.TRUE));
        }
        // The button's text is the failure message, so a failed run shows what was displayed
        // instead.
        assertTrue(exchange.getText().toString(), exchange.getText().toString().contains("8"));

        exchange.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WallpaperBeanNoticeDialog);
        // Confirming sends the exchange. The activity finishing is the sign that it completed.
        dialog.findViewById(R.id.btn_confirm).performClick();
        end = System.currentTimeMillis() + 10_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Backend.await(new AtomicReference<>(Boolean.TRUE));
        }
        assertTrue(activity.isFinishing());

        AtomicReference<UserInfo> user = new AtomicReference<>();
        UserRepository.INSTANCE.getUserInfo(user::set);
        Backend.await(user);
        // With 0 beans left and isVip 1, the 50 beans have gone into membership.
        assertEquals(0, user.get().getInfo().getBean());
        assertEquals(1, user.get().getInfo().isVip());
    }
}
