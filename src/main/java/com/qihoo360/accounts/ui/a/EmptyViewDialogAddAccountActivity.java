/*
 * Registers three pages for direct authorization login and binding flows, and acts as its own jump
 * manager. Every jump starts a login activity, chosen through getLoginPageActivityWithoutSso, for
 * result. Results from that activity, or any non-OK result, are forwarded before this activity
 * finishes. Across resumes it uses a shared-preference flag: the first resume resets it, and a
 * later resume closes the activity for one login type if the flag is still false.
 */
package com.qihoo360.accounts.ui.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.IJump;
import com.qihoo360.accounts.ui.tools.LoginPageActivityTools;
import com.qihoo360.accounts.ui.v.AuthBindViewFragment;
import com.qihoo360.accounts.ui.v.DirectAuthLoginViewFragment;
import com.qihoo360.accounts.ui.v.FlowBindMobileEmptyViewFragment;

public class EmptyViewDialogAddAccountActivity extends BaseAddAccountActivity implements IJump {

    private final int REQUEST_LOGIN = 100;
    private String mType;
    private boolean firstResume = true;

    @Override
    public IJump createJumpManager() {
        return this;
    }

    @Override
    public void initAllPages() {
        addPage("qihoo_account_direct_oauth_login", DirectAuthLoginViewFragment.class);
        addPage("qihoo_account_flow_bind_mobile_empty", FlowBindMobileEmptyViewFragment.class);
        addPage("qihoo_account_auth_bind", AuthBindViewFragment.class);
    }

    @Override
    public void initBundle(Bundle bundle) {
        // A missing type defaults to "", which matches no type checked in onResume.
        mType = bundle.getString("qihoo_accounts_auth_login_type", "");
    }

    @Override
    public void jump(String page, Bundle bundle, boolean isReplace) {
        // Works like DialogAddAccountActivity.jump: the bundle must not be null, launch extras
        // override it, and the page key is put last.
        Class<?> cls = LoginPageActivityTools.getLoginPageActivityWithoutSso(bundle.getBoolean("qihoo_account_is_full_page"));
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);

        // 带着启动参数
        try {
            intent.putExtras(this.getIntent().getExtras());
        } catch (Exception e) {
        }

        intent.putExtra("qihoo_account_first_page", page);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result for REQUEST_LOGIN, including a cancel, is forwarded and ends this activity.
        if (requestCode == REQUEST_LOGIN) {

            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);

        // This check applies to every request code, so any non-OK result also forwards the result
        // and finishes.
        if (resultCode != RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the flag is written as false. commit writes it synchronously, so
        // later reads see the reset.
        if (firstResume) { // 首次进入
            firstResume = false;
            SharedPreferences sp = EmptyViewDialogAddAccountActivity.this.getSharedPreferences("WEIXIN_STATE",
                    Context.MODE_PRIVATE);
            sp.edit().putBoolean("weixin_is_open", false).commit();
        } else { // 不是首次进入，微信登录、绑定的回来了就关闭
            // On later resumes, only the type checked here closes the activity, and only when the
            // flag is still false. Other types keep it open.
            if ("weixin".equals(mType)) {
                SharedPreferences sp = EmptyViewDialogAddAccountActivity.this.getSharedPreferences("WEIXIN_STATE",
                        Context.MODE_PRIVATE);
                boolean isOpen = sp.getBoolean("weixin_is_open", false);
                if (!isOpen) {
                    finish();
                }
            }
        }
    }

    @Override
    public void jump(String page, Bundle bundle, int requestCode) {
        // The request code is ignored, and REQUEST_LOGIN is always used.
        jump(page, bundle, false);
    }
}
