/*
 * Describes the WeChat passive login entry under the "weixin" key, the same key the factory
 * registers by default. When mContext is set, the two icon ids are passed through
 * ResourceReadUtils before being returned. The processor inherits its behavior from
 * SampleAuthProcessor and supplies a WeixinAuthListener for the auth step.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.WeixinAuthListener;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.SampleAuthProcessor;

public class WeChatPassiveShowItem implements PassiveShowItem {

    /**
     * Optional. When set, getIconRes and getMainIconRes map their ids through
     * ResourceReadUtils.getImageResId; when null, the plain R ids are returned.
     */
    public Context mContext;

    @Override
    public String getPlatformName() {
        return "weixin";
    }

    @Override
    public int getIconRes() {
        int iconRes = R.drawable.icon_weixin;
        if (mContext != null) {
            iconRes = ResourceReadUtils.getImageResId(mContext, iconRes);
        }
        return iconRes;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_wechat;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        // Only createAuthListener is overridden. Event handling and both flags come from
        // SampleAuthProcessor.
        return new SampleAuthProcessor() {
            @Override
            public AuthListener createAuthListener(Context context, Bundle data, AuthLoginListener login) {
                return new WeixinAuthListener(context, data, login);
            }
        };
    }

    @Override
    public int getShowColorResId() {
       return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getMainIconRes() {
        int iconRes = R.drawable.but_icon_weixin;
        if (mContext != null) {
            iconRes = ResourceReadUtils.getImageResId(mContext, iconRes);
        }
        return iconRes;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_wechat;
    }

    @Override
    public int getPassiveMainIconRes() {
        // Unlike the other two icon getters, this one never goes through the mContext lookup.
        return R.drawable.icon_passive_main_weixin;
    }
}
