/*
 * Reports a click as fast when it comes within 1000 ms of the last accepted one; only accepted
 * clicks reset the timer.
 */
package com.qihoo360.accounts.ui.base.tools;

public class FastClickUtil {
    private static long mOldClickTime;

    public static boolean isFastClick() {
        long newClickTime=System.currentTimeMillis();
        if (newClickTime - mOldClickTime > 1000) {
            mOldClickTime = newClickTime;
            return false;
        }
        return true;
    }
}
