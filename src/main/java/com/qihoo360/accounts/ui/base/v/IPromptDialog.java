package com.qihoo360.accounts.ui.base.v;

import android.view.LayoutInflater;
import android.view.View;

public interface IPromptDialog {
    /**
     *
     * @param listener 点击监听
     * @param title 标题
     * @param texts Button文本
     */
    void setDialogInfo(OnErrorDialogClickListener listener, CharSequence title, String... texts);

    /**
     * 生成DialogView
     * 
     * @param inflater
     * @return
     */
    public View onCreateDialogView(LayoutInflater inflater);
    
    /**
     * 显示标题
     * @param title
     */
    public void showTitle(CharSequence title);

    /**
     * 对话框的回调函数
     */
    public interface OnErrorDialogClickListener {
        /**
         * arrayIndex is the position, within texts given to setDialogInfo, of the button that was
         * clicked.
         */
        public void onClick(int arrayIndex);
    }
    
    
}
