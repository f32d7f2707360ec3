/*
 * Defines Mode, the Single or Multiple value that swipe adapters get and set.
 */
package com.qihoo360.accounts.userinfo.settings.widget.swipe.util;

public class Attributes {

    public enum Mode {

        Single, Multiple
    }

}
