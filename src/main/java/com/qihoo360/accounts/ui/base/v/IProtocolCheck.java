/*
 * Declares a single callback that receives the new checked state of a protocol box.
 */
package com.qihoo360.accounts.ui.base.v;

public interface IProtocolCheck {
    public void onCheckedChanged(boolean isChecked);
}
