package com.qihoo360.accounts.ui.base.settings;

/**
 * Sets the user's sex ("sex").
 */
public class SettingModifySex extends BaseModifyCustomInfo {

    @Override
    protected String getField() {
        return "sex";
    }
}
