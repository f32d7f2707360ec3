/*
 * Shows a single passive login page in a centered dialog window with four rounded corners. The
 * window is 90% of screen width in portrait and 50% in landscape. The activity is its own jump
 * manager: every jump starts a separate login activity for result, chosen by the bundle's
 * full-page flag, and passes on both the jump bundle and this activity's launch extras. When that
 * activity returns a non-cancelled result, the result is forwarded and this activity finishes.
 */
package com.qihoo360.accounts.ui.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qihoo360.accounts.ui.base.IJump;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.tools.LoginPageActivityTools;
import com.qihoo360.accounts.ui.v.QihooAccountsPassiveLoginViewFragment;
import com.qihoo360.accounts.ui.widget.RcFrameLayout;

public class DialogAddAccountActivity extends BaseAddAccountActivity implements IJump {

    private final int REQUEST_LOGIN = 100;

    /**
     * Adds 0.5 before truncating, so the value rounds to the nearest pixel: 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    @Override
    public FrameLayout createContainer() {
        final RcFrameLayout layout = new RcFrameLayout(this);
        int radius = DensityUtil.dip2px(this, 10);
        layout.setCorner(radius, radius, radius, radius);
        return layout;
    }

    @Override
    public void finish() {
        super.finish();
        // The finish transition is turned off.
        overridePendingTransition(0, 0);
    }

    @Override
    public void initAllPages() {
        addPage("qihoo_account_passive_login_view", QihooAccountsPassiveLoginViewFragment.class);
    }

    @Override
    public void jump(String page, Bundle bundle, boolean isReplace) {
        // The bundle must not be null, since the flag is read from it directly.
        Class<?> cls = LoginPageActivityTools.getLoginPageActivity(bundle.getBoolean("qihoo_account_is_full_page"));
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);

        // 带着启动参数
        try {
            // Launch extras are added after the jump bundle, so on a shared key the launch value
            // wins. Any exception is swallowed, and the jump still goes ahead. The page key is put
            // last and overrides both.
            intent.putExtras(this.getIntent().getExtras());
        } catch (Exception e) {
        }

        intent.putExtra("qihoo_account_first_page", page);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN) {
            // A cancelled login leaves this dialog open. Any other result closes it with that
            // result.
            if (resultCode != RESULT_CANCELED) {
                setResult(resultCode, data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // For example, a 1080px-wide portrait screen gives a 972px window, and a 2340px-wide
            // landscape screen gives 1170px.
            params.width = (int)(outMetrics.widthPixels * 0.9f);
        } else {
            params.width = (int)(outMetrics.widthPixels * 0.5f);
        }

        Window window = getWindow();
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        // Touching outside the window closes the activity.
        setFinishOnTouchOutside(true);
    }

    @Override
    public void setPendingTransition() {

        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public IJump createJumpManager() {
        return this;
    }

    @Override
    public void jump(String page, Bundle bundle, int requestCode) {
        // The request code is ignored, and REQUEST_LOGIN is always used.
        jump(page, bundle, false);
    }

}
