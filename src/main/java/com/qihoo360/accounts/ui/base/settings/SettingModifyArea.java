package com.qihoo360.accounts.ui.base.settings;

/**
 * Sets the user's area ("areacd").
 */
public class SettingModifyArea extends BaseModifyCustomInfo {

    /**
     * Each of these subclasses differs only in the key it returns.
     */
    @Override
    protected String getField() {
        return "areacd";
    }
}
