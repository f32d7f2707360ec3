package com.qihoo.common.interfaces;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The chat skin's settings and floating window, as the usage monitor and the screens use them.
 */
public interface IPackageUsageStatusService extends IProvider {

    /** WeChat skin switch. */
    boolean isWxEnable();

    /** QQ skin switch. */
    boolean isQqEnable();

    /** Skin transparency, 0 to 100. */
    int getAlphaPercent();

    /**
     * Sets the switch that isWxEnable reads.
     */
    void setWxEnable(boolean wxEnable);

    void setQqEnable(boolean qqEnable);

    /**
     * Takes a percentage in the range getAlphaPercent gives, 0 to 100. For example, 40 means 40
     * percent.
     */
    void setAlphaPercent(int progress);

    /** Shows the skin window over the chat app of the given type ("type_qq" / "type_wx"). */
    void showChatSkin(Context context, String skinType);

    /** Hides the skin window. */
    void hideChatSkin();

    /** The screen the monitor's notification opens. */
    Intent getNotificationIntent(Context context);

    /** Starts the usage monitor. */
    void start(Context context);
}
