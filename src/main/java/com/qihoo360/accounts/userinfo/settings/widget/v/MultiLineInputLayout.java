/*
 * Drives an inflated multi-line input area made of an EditText, a remaining-character counter and
 * a clear button. A text watcher and an input filter share mRemainingAmount: the filter trims
 * insertions to what is left, and the watcher updates the count and the counter label. After each
 * text change, a one-shot pre-draw listener reads the laid-out line count and shifts the clear
 * button's top margin by a fixed step per line. The maximum margin comes from the field's measured
 * height.
 */
package com.qihoo360.accounts.userinfo.settings.widget.v;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.tools.QucOnFocusChangeListener;
import com.qihoo360.accounts.userinfo.settings.R;

public class MultiLineInputLayout {

    private Context mContext;
    private EditText mInputView;
    private TextView mRemainView;
    private View mClearView;

    /**
     * mRemainingMax is the character budget. mRemainingAmount is what is left of it and always
     * stays between 0 and mRemainingMax.
     */
    private int mRemainingMax;
    private int mRemainingAmount;

    /**
     * This is the line count the clear button was last positioned for. invalidateClearView
     * compares against it and then updates it.
     */
    private int mCurLineCount = 1;
    private int mClearViewStepY;
    /**
     * Stays 0 until calculateY sees a laid-out field. Until then, invalidateClearView does
     * nothing.
     */
    private int mClearViewMaxY;

    public MultiLineInputLayout(Context context, View view, String initContent, int max) {
        this.mContext = context;
        this.mRemainingMax = max;
        mClearViewStepY = DensityUtil.dip2px(context, 20.0F);
        mRemainingAmount = max;
        mInputView = (EditText) view.findViewById(R.id.input_content_et);
        mClearView = view.findViewById(R.id.input_clear_btn);
        mRemainView = (TextView) view.findViewById(R.id.input_text_count);
        mRemainView.setText(String.valueOf(mRemainingAmount));
        // Listeners and filter are installed before setText, so initContent is cut to max by the
        // filter and counted by the watcher. For example, with max 10 and "hello", the remaining
        // count becomes 10 + 0 - 5 = 5.
        initEditText();
        mInputView.setText(initContent);
        EditTextUtil.selectionEnd(mInputView);
    }

    /**
     * calculate y coord
     */
    private void calculateY() {
        // Computed once, the first time the height gives a positive value. For example, a height
        // of 300px with a step of 60px (20dp at 3x density) gives 240. A field shorter than one
        // step keeps the value at or below 0, so it is tried again next time.
        if (mClearViewMaxY <= 0) {
            mClearViewMaxY = mInputView.getHeight() - mClearViewStepY;
        }
    }

    /**
     * get line count
     */
    private void getCurLineCount() {
        // Line count and height are valid only after layout, so they are read just before the next
        // draw.
        mInputView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        calculateY();
                        invalidateClearView(mInputView.getLineCount());
                        // The listener removes itself so that it runs once per text change.
                        // Returning false cancels this draw pass, so the frame is redrawn with the
                        // new margin.
                        mInputView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
    }

    /**
     * initial edit text
     */
    private void initEditText() {
        mClearView.setVisibility(View.GONE);
        QucOnFocusChangeListener listener = new QucOnFocusChangeListener();
        listener.addListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has focus and holds text.
                if (hasFocus) {
                    if (TextUtils.isEmpty(mInputView.getText().toString())) {
                        mClearView.setVisibility(View.GONE);
                    } else {
                        mClearView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mClearView.setVisibility(View.GONE);
                }
            }
        });
        mInputView.setOnFocusChangeListener(listener);
        mInputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // removed characters free up room, inserted ones take it
                mRemainingAmount = Math.max(0,
                        Math.min(mRemainingAmount + before - count, mRemainingMax));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged, so the label already shows the
                // updated count. Here the clear button's visibility depends on the text alone, not
                // on focus.
                mRemainView.setText(String.valueOf(mRemainingAmount));
                if (s.toString().length() > 0) {
                    mClearView.setVisibility(View.VISIBLE);
                } else {
                    mClearView.setVisibility(View.GONE);
                }
                getCurLineCount();
            }
        });
        // setFilters replaces any filters set in the layout, so this one alone limits length.
        mInputView.setFilters(new InputFilter[] {
            new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                        Spanned dest, int dstart, int dend) {
                    // Deletions arrive with an empty source, so returning "" when nothing is left
                    // still lets them through. For example, with 4 left, a 6-character paste is
                    // cut to its first 4 characters, and the watcher then brings the count to 0.
                    if (mRemainingAmount == 0) {
                        return "";
                    }
                    return source.length() > mRemainingAmount ? source.subSequence(0,
                            mRemainingAmount) : source;
                }
            }
        });
        mClearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting the text to null makes the watcher add the old length back to the
                // remaining count. The margin is reset to line one directly, so the pre-draw pass
                // that follows finds no change.
                mInputView.setText(null);
                invalidateClearView(1);
                mCurLineCount = 1;
                setViewFocus(mInputView);
                KeyboardUtil.displaySoftInput(mContext, mInputView);

            }
        });
    }

    /**
     * invalidate clear view
     * 
     * @param lineCount
     */
    private void invalidateClearView(int lineCount) {
        // Does nothing until both step and maximum are known. It also does nothing when the line
        // count has not changed.
        if ((mClearViewMaxY <= 0) || (mClearViewStepY <= 0)) {
            return;
        }

        if (mCurLineCount == lineCount) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mClearView.getLayoutParams();

        int y = layoutParams.topMargin;
        // Example with step 60 and max 240: going from 2 to 4 lines moves the margin from 60 to
        // min(60 + 120, 240) = 180. Dropping back to one line always resets it to 0.
        if (lineCount == 1) {
            y = 0;
        } else {
            int space = Math.abs(lineCount - mCurLineCount) * mClearViewStepY;
            if (lineCount - mCurLineCount > 0) {// line up
                y = Math.min(y + space, mClearViewMaxY);
            } else {
                // When the button sits at the cap and the remaining lines still need more than the
                // cap (5 * 60 = 300 > 240), it stays pinned. Going from 5 to 3 lines, 180 <= 240,
                // so the margin drops from 240 to 120.
                if ((y != mClearViewMaxY) || (mClearViewStepY * lineCount <= mClearViewMaxY)) {
                    y = Math.max(0, y - space);
                }
            }
        }

        layoutParams.topMargin = y;
        mClearView.setLayoutParams(layoutParams);
        mCurLineCount = lineCount;
    }

    /**
     * get input text
     * 
     * @return
     */
    public String getInputText() {
        // The text is trimmed, so it can be shorter than what the counter charged for.
        return mInputView.getText().toString().trim();
    }

    /**
     * request focus
     * 
     * @param textView the view need focus
     */
    private void setViewFocus(View textView) {
        if (textView != null) {
            // The view is made focusable, including in touch mode, first, because requestFocus
            // fails on a view that cannot take focus.
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.requestFocus();
            textView.requestFocusFromTouch();
        }
    }
}
