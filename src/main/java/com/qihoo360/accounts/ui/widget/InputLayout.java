/*
 * Base for input panels: holds the fragment, the root view and the EditText plus its surrounding
 * layout, which subclasses pick by resource id. The constructor calls initView, which finds both
 * views and makes touches on the layout focus the field and show the keyboard. Because initView
 * runs inside the super constructor, an override runs before the subclass's own constructor body
 * and field initializers, so it must call super.initView first, and values it assigns survive only
 * in fields without initializers.
 */
package com.qihoo360.accounts.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.tools.EditTextUtil;

/**
 * 输入面板基类
 */
public abstract class InputLayout {

    public View mRootView;
    public ViewFragment mViewFragment;
    public View mInputLayout;
    public EditText mInputEditText;

    public InputLayout(ViewFragment viewFragment, View rootView) {
        mViewFragment = viewFragment;
        mRootView = rootView;
        initView();
    }

    public static void setViewFocus(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.requestFocusFromTouch();
        }
    }

    abstract public int getInputEditTextResId();

    abstract public int getInputLayoutResId();

    public EditText getInputEditText() {
        return mInputEditText;
    }

    /**
     * Trimmed text, so input of only spaces yields "".
     */
    public String getInputValue() {
        return mInputEditText.getText().toString().trim();
    }

    public void initView() {
        mInputEditText = (EditText) mRootView.findViewById(getInputEditTextResId());
        mInputLayout = mRootView.findViewById(getInputLayoutResId());
        mInputLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus and keyboard are triggered on finger lift or cancel; returning true
                // consumes every touch on the layout, so its own click handling never runs.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    EditTextUtil.setViewFocus(mInputEditText);
                    KeyboardUtil.displaySoftInput(mViewFragment.getAppViewActivity(), mInputEditText);
                }
                return true;
            }
        });
    }

    public void inputSelectionEnd() {
        // Moves the cursor to the end of the current text.
        mInputEditText.setSelection(mInputEditText.getText().toString().length());
    }

    public boolean isVisible() {
        return mInputLayout.getVisibility() == View.VISIBLE;
    }

    public void setInputValue(String inputStr) {
        mInputEditText.setText(inputStr);
    }

    public void setVisibility(int status) {
        mInputLayout.setVisibility(status);
    }

    /**
     * 显示键盘
     **/
    public void showKeyBoard() {
        InputLayout.setViewFocus(mInputEditText);
        KeyboardUtil.displaySoftInput(mViewFragment.getAppViewActivity(), mInputEditText);
        inputSelectionEnd();
    }
}
