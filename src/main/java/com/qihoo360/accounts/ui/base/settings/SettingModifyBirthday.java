package com.qihoo360.accounts.ui.base.settings;

/**
 * Sets the user's birthday ("birthday").
 */
public class SettingModifyBirthday extends BaseModifyCustomInfo {

    /**
     * Each of these subclasses differs only in the key it returns.
     */
    @Override
    protected String getField() {
        return "birthday";
    }
}
