/*
 * Wires the account pages' input fields. The enter key of the last usable field runs an action,
 * and another action runs when a field reaches a set length. A delete view follows focus and text,
 * and a button is enabled only while every visible field is filled. The delete view listens
 * through QucOnFocusChangeListener, because a view keeps a single focus listener and that class
 * passes each change on to several.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.ui.widget.InputLayout;

/** Input field helpers shared by the account pages. */
public class EditTextUtil {

    /** What the enter key of a page's last field does. */
    public interface Action {
        void execute();
    }

    /** The enter (done) key of the last visible field runs the action. */
    public static void setKeyEnter(Context context, final Action action, InputLayout... inputs) {
        // Walks backwards, skips null layouts and those without an edit text, binds the first
        // usable one it meets and returns; with inputs (a, b, null) only b is bound.
        for (int i = inputs.length - 1; i >= 0; i--) {
            if (inputs[i] == null || inputs[i].getInputEditText() == null) {
                continue;
            }
            inputs[i].getInputEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts the IME done or go action, or a hardware enter key only on its down
                    // event, so one press runs the action once rather than on both down and up.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN)) {
                        action.execute();
                        return true;
                    }
                    return false;
                }
            });
            return;
        }
    }

    /** The action runs when the field's text reaches the given length. */
    public static void setAfterTextChangedAction(final int length, final Action action, InputLayout input) {
        input.getInputEditText().addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires only at exactly that length: typing past it does not run the action, while
                // deleting below it and retyping runs it again.
                if (s.length() == length) {
                    action.execute();
                }
            }
        });
    }

    /**
     * Makes the view focusable, also by touch, before asking for focus, since a view that cannot
     * take focus ignores the request.
     */
    public static void setViewFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void selectionEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static void setKeyBoardVisiable(Context context, EditText editText) {
        // Focuses the field first so the keyboard has a focused view to attach to; if the input
        // method service is missing, nothing is shown.
        setViewFocus(editText);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The delete view shows while the focused field holds text, and clears it when pressed. */
    public static void setEditTextDelEvent(Context context, final EditText editText, final View delView) {
        // With no delete view, the field gets no listeners at all.
        if (delView == null) {
            return;
        }
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                setViewFocus(editText);
            }
        });
        editText.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the delete view only while the field has focus and holds text, so text set
                // into an unfocused field keeps it hidden.
                delView.setVisibility(editText.hasFocus() && s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Adds a receiver to the field's focus listener only if that listener is a
        // QucOnFocusChangeListener. When another kind of listener is already set, it stays in
        // place, and the delete view then does not follow focus changes.
        View.OnFocusChangeListener listener = editText.getOnFocusChangeListener();
        if (listener == null) {
            listener = new QucOnFocusChangeListener();
            editText.setOnFocusChangeListener(listener);
        }
        if (listener instanceof QucOnFocusChangeListener) {
            ((QucOnFocusChangeListener) listener).addListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    delView.setVisibility(hasFocus && editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /** As setEditTextDelEvent; pressing the delete view also runs the action, when there is one. */
    public static void setEditTextDelEventWithAction(Context context, final EditText editText, final View delView,
            final Action action) {
        // Wires the plain behaviour first, then replaces its click listener with one that also
        // runs the action, since a view holds one click listener.
        setEditTextDelEvent(context, editText, delView);
        if (delView != null && action != null) {
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                    setViewFocus(editText);
                    action.execute();
                }
            });
        }
    }

    /** The button is enabled only while every visible field holds text. */
    public static void setButtonStateChanged(final View button, final InputLayout[] inputs) {
        TextWatcher watcher = new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButton(button, inputs);
            }
        };
        // One shared watcher goes on each field, so a change in any field re-checks all of them;
        // the call after the loop sets the starting state.
        for (InputLayout input : inputs) {
            if (input != null && input.getInputEditText() != null) {
                input.getInputEditText().addTextChangedListener(watcher);
            }
        }
        updateButton(button, inputs);
    }

    private static void updateButton(View button, InputLayout[] inputs) {
        boolean enabled = true;
        for (InputLayout input : inputs) {
            // Null or hidden layouts never disable the button: a filled visible account field with
            // an empty hidden captcha leaves it enabled.
            if (input != null && input.isVisible() && TextUtils.isEmpty(input.getInputValue())) {
                enabled = false;
            }
        }
        button.setEnabled(enabled);
    }

    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
