package com.qihoo.common.interfaces;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The chat skin's settings and floating window, as the usage monitor and the screens use them.
 */
public interface IPackageUsageStatusService extends IProvider {

    /** WeChat skin switch. */
    boolean l();

    /** QQ skin switch. */
    boolean u();

    /** Skin transparency, 0 to 100. */
    int d();

    void G(boolean wxEnable);

    void c(boolean qqEnable);

    void y(int progress);

    /** Shows the skin window over the chat app of the given type ("type_qq" / "type_wx"). */
    void m(Context context, String skinType);

    /** Hides the skin window. */
    void q();

    /** The screen the monitor's notification opens. */
    Intent F(Context context);

    /** Starts the usage monitor. */
    void start(Context context);
}
