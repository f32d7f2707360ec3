/*
 * Exercises the page framework through a host activity that registers two page keys backed by the
 * same fragment and presenter. The presenter logs create, destroy and result calls into sEvents
 * together with the page key. The tests show pages, press back and idle the main looper, then
 * compare that log. Other tests check that an unregistered page key is refused and that
 * ResourceReadUtils leaves a check box's own drawable in place.
 */
package com.qihoo360.accounts.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.accounts.ui.a.BaseAddAccountActivity;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The accounts UI's page framework: pages bound to their presenters, the page stack, back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppViewActivityTest {

    /**
     * Static so that presenters the framework creates can append to it; tests that read it clear
     * it first, because it outlives each test.
     */
    static final List<String> sEvents = new ArrayList<>();

    /**
     * mView is the page this presenter belongs to, and is read only for its key.
     */
    public static class PagePresenter extends AbsBasePresenter<PageFragment> {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The argument bundle arrives here; the first page has no text, so its entry logs
            // null.
            sEvents.add("create:" + mView.getKey() + ":" + savedInstanceState.getString("text"));
        }

        @Override
        public void onDestroy() {
            sEvents.add("destroy:" + mView.getKey());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            sEvents.add("result:" + mView.getKey() + ":" + requestCode);
        }
    }

    /**
     * Names the presenter class built for each instance of this fragment.
     */
    @ViewPresenter(PagePresenter.class)
    public static class PageFragment extends ViewFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
            TextView view = new TextView(getAppViewActivity());
            view.setText(bundle.getString("text"));
            return view;
        }
    }

    /**
     * Only keys added in initAllPages can be shown, as unknownPageIsRefused checks.
     */
    public static class HostActivity extends BaseAddAccountActivity {
        @Override
        public void initAllPages() {
            addPage("first", PageFragment.class);
            addPage("second", PageFragment.class);
        }
    }

    @Test
    public void pagesStackAndGoBackWithTheirPresenters() {
        sEvents.clear();
        // The extra names the page the activity opens with.
        Intent intent = new Intent().putExtra("qihoo_account_first_page", "first");
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
        HostActivity activity = controller.get();
        assertEquals("create:first:null", sEvents.get(0));

        Bundle args = new Bundle();
        args.putString("text", "page two");
        // Request code 7 is handed to the page below when this page closes.
        activity.showViewWithResult("second", args, 7);
        // Idling runs posted work, so the new page's presenter has been created before the log is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("create:second:page two", sEvents.get(1));

        // back closes the top page and hands its request code to the page below
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("destroy:second", sEvents.get(2));
        // Log order: the closed page's destroy, then the first page's result with code 7.
        assertEquals("result:first:7", sEvents.get(3));
        assertFalse(activity.isFinishing());

        // back on the first page leaves the activity
        activity.onBackPressed();
        // With one page left, back finishes the activity instead of popping a page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromAHalfScreenPageOverAnotherHandsTheResultToIt() {
        sEvents.clear();
        Intent intent = new Intent().putExtra("qihoo_account_first_page", "first");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        Bundle half = new Bundle();
        // With the cover flag false, the page opens over the one below; the test name calls it
        // half-screen.
        half.putBoolean("qihoo_account_be_cover", false);
        activity.showViewWithResult("second", half, 7);
        // A second instance of the same page key, with code 8, stacked over the first.
        activity.showViewWithResult("second", half, 8);
        ShadowLooper.idleMainLooper();

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back closes the top instance, and the instance below receives code 8.
        assertTrue(sEvents.contains("result:second:8"));
    }

    @Test
    public void unknownPageIsRefused() {
        Intent intent = new Intent().putExtra("qihoo_account_first_page", "first");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        try {
            // An unknown key must throw IllegalArgumentException with a message; if it returns,
            // the next line fails the test.
            activity.showView("missing", null);
            throw new AssertionError("showed a page that initAllPages never added");
        } catch (IllegalArgumentException expected) {
            assertNotNull(expected.getMessage());
        }
    }

    @Test
    public void checkBoxWhoseDrawableHasNoOverrideKeepsItsOwn() {
        Context c = RuntimeEnvironment.getApplication();
        CheckBox box = new CheckBox(c);
        // A distinct drawable, so assertSame can tell whether it was replaced.
        Drawable own = new ColorDrawable();
        box.setCompoundDrawables(own, null, null, null);
        // the style gives the drawable no value, so there is nothing to replace it with
        ResourceReadUtils.setCheckBox(c, box, c.getResources()
                .getResourceName(com.qihoo360.accounts.ui.R.drawable.qihoo_accounts_password_show));
        assertSame(own, box.getCompoundDrawables()[0]);
    }
}
