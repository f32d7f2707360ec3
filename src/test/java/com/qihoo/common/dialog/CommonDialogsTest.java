/*
 * Builds a real BaseActivity through Robolectric for each test and drives the shared dialogs by
 * clicking views found by id. It then checks visibility, callbacks and preferences. Results from
 * IDialogCallback are appended to codes, so assertions on it check both which codes came and in
 * what order. ContextHolder is pointed at the activity's application before any dialog is created.
 */
package com.qihoo.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.qihoo.common.R;
import com.qihoo.common.interfaces.IDialogCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.util2.ContextHolder;
import app.util2.PrefsUtils;
import ui.activity.BaseActivity;

/** The common dialogs show their views and act on their buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonDialogsTest {

    private BaseActivity activity;
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Each code a dialog reports is appended to codes through this method reference.
     */
    private final IDialogCallback callback = codes::add;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ContextHolder.setContexts(activity.getApplication(), activity.getApplication());
    }

    @Test
    public void chooseDialogShowsItsTextsAndCallsBackForEachButton() {
        List<String> calls = new ArrayList<>();
        // With the last argument false, the close image is hidden, as the GONE check below shows.
        ChooseDialog dialog = new ChooseDialog(activity, "Title", "Body", "Top", "Bottom", false);
        dialog.setChooseCallback(new ChooseDialog.ChooseCallback() {
            @Override public void top() { calls.add("top"); }
            @Override public void bottom() { calls.add("bottom"); }
        });
        dialog.show();
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.context)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.close_img).getVisibility());
        dialog.findViewById(R.id.confirm_button).performClick();
        // The confirm click both reports top and dismisses, so the dialog is shown again before
        // the bottom button is clicked.
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.bottom_button).performClick();
        assertEquals(List.of("top", "bottom"), calls);
    }

    @Test
    public void permissionAndLoginDialogsReportTheChoice() {
        NotifyPermissionDialog notify = new NotifyPermissionDialog(activity);
        notify.setDialogCallback(callback);
        notify.show();
        notify.findViewById(R.id.tv_open).performClick();
        assertFalse(notify.isShowing());

        ForceLoginDialog login = new ForceLoginDialog(activity, callback);
        login.show();
        login.findViewById(R.id.tv_disagree).performClick();
        assertFalse(login.isShowing());
        // The notify dialog's open button reported 0, then the login dialog's disagree button
        // reported 1.
        assertEquals(List.of(0, 1), codes);
    }

    @Test
    public void beanAdjustDialogCountsItsShowsAndClosesOnItsButton() {
        WallpaperBeanAdjustDialog first = new WallpaperBeanAdjustDialog(activity);
        new WallpaperBeanAdjustDialog(activity);
        // The counter is raised in the constructor, not on show: two constructions and no show
        // give 2, starting from an empty preference.
        assertEquals(2, PrefsUtils.getPref("sp_key_bean_adjust_dialog", 0));
        first.show();
        first.findViewById(R.id.close_img).performClick();
        assertFalse(first.isShowing());

        RenamingDialog renaming = new RenamingDialog(activity);
        renaming.show();
        renaming.findViewById(R.id.btn_confirm).performClick();
        assertFalse(renaming.isShowing());
    }

    @Test
    public void loadingDialogShowsItsTextAndSpinsUntilDismissed() {
        NetWorkLoadingDialog loading = new NetWorkLoadingDialog(activity, "Loading");
        loading.show();
        assertEquals("Loading", ((TextView) loading.findViewById(R.id.loading_tv)).getText().toString());
        // The spinner's animator runs while the dialog is shown, and dismiss stops it.
        assertTrue(loading.getObjectAnimator().isRunning());
        loading.dismiss();
        assertFalse(loading.getObjectAnimator().isRunning());
    }
}
