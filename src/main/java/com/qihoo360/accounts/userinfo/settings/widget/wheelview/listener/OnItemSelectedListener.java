/*
 * Single-method callback that receives the selected item's index.
 */
package com.qihoo360.accounts.userinfo.settings.widget.wheelview.listener;

/**
 * 滚轮停止时精准选择的监听
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
