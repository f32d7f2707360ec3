/*
 * Inflates the search bar layout into itself and wires back, clear, the search button and the
 * keyboard search action. Both search paths go through search(), which trims the typed word, falls
 * back to the hint word and passes the result to the observer with its source type. A text watcher
 * hides or shows the clear icon and tells the empty observer whenever the field becomes empty.
 * setUp must run first to set the fallback hint word and, if asked, to show the keyboard.
 */
package com.qihoo.huabao.search.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qihoo.huabao.search.R;
import com.qihoo.huabao.search.data.type.SearchSourceType;

/**
 * The search bar: back, the word field with its clear icon, and the search button. A blank word
 * searches the hint word given to setUp, or, with no hint, is refused with a toast.
 */
public class SearchBarView extends ConstraintLayout {
    private final EditText editText;
    private final View clearView;
    /**
     * Null until setObserver is called; while null, back and search taps do nothing.
     */
    private SearchBarObserver observer;
    private EmptyObserver emptyObserver;
    /**
     * Empty means there is no fallback word; setUp replaces it with the trimmed hint.
     */
    private String hintWord = "";

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this view as the parent, so the layout's views become its children and the
        // findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.search_bar, this);
        editText = findViewById(R.id.et_search_content);
        clearView = findViewById(R.id.iv_search_clear);
        findViewById(R.id.iv_search_back).setOnClickListener(v -> {
            if (observer != null) observer.back();
        });
        // Tagged SEARCH_BTN here; the keyboard action calls the same method tagged KEYBOARD.
        findViewById(R.id.tv_search_ensure).setOnClickListener(v -> search(SearchSourceType.SEARCH_BTN));
        // Setting empty text fires afterTextChanged, which hides this icon and notifies the empty
        // observer.
        clearView.setOnClickListener(v -> editText.setText(""));
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(SearchSourceType.KEYBOARD);
                // Consumes only the search action; other editor actions return false and keep
                // their default handling.
                return true;
            }
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Fires on any change that leaves the field empty: a clear tap, deleting the last
                // character, or setSearchText with "".
                if (s.length() == 0 && emptyObserver != null) {
                    emptyObserver.onEmpty();
                }
            }
        });
    }

    /** hint: the word suggested by the caller, searched when the field is left blank. */
    public void setUp(Activity activity, String hint, boolean showKeyboard) {
        // A null hint becomes ""; "  cat " becomes "cat".
        hintWord = hint == null ? "" : hint.trim();
        // A blank hint leaves the layout's own hint text in place.
        if (!hintWord.isEmpty()) {
            editText.setHint(hintWord);
        }
        if (showKeyboard) {
            // Focus comes first so the soft keyboard attaches to this field; SHOW_IMPLICIT only
            // asks for it to be shown.
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void search(SearchSourceType sourceType) {
        // Trimmed, so a field holding only spaces counts as blank.
        String word = editText.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            // A blank field with the hint "cat" searches "cat".
            word = hintWord;
        }
        if (TextUtils.isEmpty(word)) {
            // Both the field and the hint are empty, so a toast shows and the observer isn't
            // called.
            Toast.makeText(getContext(), R.string.search_word_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (observer != null) {
            // The word passed on is trimmed, or is the hint word.
            observer.search(word, sourceType);
        }
    }

    public void setSearchText(Activity activity, String text) {
        // Runs the text watcher, so setting "" also notifies the empty observer.
        editText.setText(text);
        // Puts the cursor after the last character of the new text.
        editText.setSelection(editText.getText().length());
        hideSoftInput(activity);
    }

    public void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this field's window token with no flags to close the keyboard.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setObserver(SearchBarObserver observer) {
        this.observer = observer;
    }

    /** Told when the field is emptied. */
    public void setEmptyObserver(EmptyObserver emptyObserver) {
        this.emptyObserver = emptyObserver;
    }

    public interface SearchBarObserver {
        void search(String searchKey, SearchSourceType searchSourceType);

        void back();
    }

    public interface EmptyObserver {
        void onEmpty();
    }
}
