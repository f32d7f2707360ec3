package com.qihoo.permission_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.util2.ContextHolder;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.webview.WebViewActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** The chat skin's permission guide: its four rows, their settings pages and guide dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionGuideActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
    }

    private static PermissionGuideActivity open() {
        PermissionGuideActivity activity = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_permission);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return activity;
    }

    private static TextView status(PermissionGuideActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_permission);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_permission_status);
    }

    @Test
    public void rowsShowStatusAndOpenTheirSettingsWithAGuide() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "xiaomi");
        ShadowSettings.setCanDrawOverlays(false);
        PermissionGuideActivity activity = open();
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_permission)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.permission_guide_to_open), status(activity, 0).getText().toString());

        status(activity, 0).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionDialogActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("permission_float", guide.getStringExtra("permission_type"));

        PermissionDialogActivity dialog = Robolectric.buildActivity(PermissionDialogActivity.class, guide).setup().get();
        assertTrue(!dialog.isFinishing());
        dialog.findViewById(R.id.btn_permission_dialog).performClick();
        assertTrue(dialog.isFinishing());

        // Coming back from the settings page with the permission granted shows the row as open.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.permission_guide_opened), status(activity, 0).getText().toString());
    }

    @Test
    public void usageGuideOnXiaomiAndNoGuideForOtherMakers() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "xiaomi");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        PermissionGuideActivity activity = open();
        status(activity, 1).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(XiaomiAutoStartPermissionDialogActivity.class.getName(), guide.getComponent().getClassName());

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "google");
        PermissionDialogActivity unmatched = Robolectric.buildActivity(PermissionDialogActivity.class, guide).setup().get();
        assertTrue(unmatched.isFinishing());
    }

    @Test
    public void helpLinkOpensTheHelpPage() {
        ARouter.init(RuntimeEnvironment.getApplication());
        PermissionGuideActivity activity = open();
        TextView bottom = activity.findViewById(R.id.tv_permission_bottom);
        ClickableSpan[] spans = ((SpannableString) bottom.getText()).getSpans(0, bottom.getText().length(), ClickableSpan.class);
        spans[0].onClick(bottom);
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://help.example/mobile/course.html", page.getStringExtra("url"));
    }
}
