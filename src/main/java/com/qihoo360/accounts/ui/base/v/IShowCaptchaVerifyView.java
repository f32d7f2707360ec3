/*
 * Declares captcha and verify display, each driven by a Bundle, shared by the registration,
 * recovery and completion views.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;

public interface IShowCaptchaVerifyView {
    void showCaptchaView(Bundle bundle);

    void showVerifyView(Bundle bundle);
}
