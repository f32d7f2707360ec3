/*
 * Lets a picker item supply the text the wheel shows for it.
 */
package com.qihoo360.accounts.userinfo.settings.widget.wheelview.interfaces;

public interface IPickerViewData {
    /**
     *  Picker数据项抽象接口
     *
     * @return 滚轮上显示的文字
     */
    String getPickerViewText();
}
