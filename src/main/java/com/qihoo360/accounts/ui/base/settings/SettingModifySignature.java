package com.qihoo360.accounts.ui.base.settings;

/**
 * Sets the user's signature ("sign").
 */
public class SettingModifySignature extends BaseModifyCustomInfo {

    @Override
    protected String getField() {
        return "sign";
    }
}
