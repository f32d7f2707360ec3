package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The account field of the password login page: suggests the saved accounts as one types, and
 * remembers the account that last logged in.
 */
public class QAccountEditText extends LinearLayout {

    /**
     * Opened through the application context, so the stored account is the same for every
     * activity.
     */
    private static final String PREFS = "qihoo_accounts_qaet";
    private static final String KEY_LAST_ACCOUNT = "last_account";

    private final AutoCompleteTextView mInput;
    private boolean mLoginStat;

    public QAccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qihoo_accounts_qaet_view, this, true);
        mInput = (AutoCompleteTextView) findViewById(R.id.qihoo_accounts_auto_complete_input);
    }

    public void setDropDownWidth(int width) {
        mInput.setDropDownWidth(width);
    }

    public void setDropDownHeight(int height) {
        mInput.setDropDownHeight(height);
    }

    public void setHintText(int resId) {
        mInput.setHint(resId);
    }

    /** true: this field is a login's, and the account that logs in is remembered. */
    public void setLoginStatBoolean(boolean loginStat) {
        mLoginStat = loginStat;
    }

    /** Remembers the account that just logged in. */
    public void statAccount() {
        if (mLoginStat) {
            // Stores the trimmed text, so surrounding spaces are never remembered. Nothing is
            // stored unless setLoginStatBoolean(true) was called.
            prefs().edit().putString(KEY_LAST_ACCOUNT, getText().toString().trim()).apply();
        }
    }

    /** Fills in the account that last logged in (when show is true). */
    public void showLastLoggedAccount(boolean show) {
        if (show) {
            // Fills in an empty string when no login has been remembered yet.
            mInput.setText(prefs().getString(KEY_LAST_ACCOUNT, ""));
            // Puts the cursor after the filled-in account.
            mInput.setSelection(mInput.getText().length());
        }
    }

    public Editable getText() {
        return mInput.getText();
    }

    public void updateSavedAccounts(QihooAccount[] accounts) {
        // A null array gives an empty suggestion list. Each call replaces the previous
        // suggestions.
        List<String> names = new ArrayList<>();
        if (accounts != null) {
            for (QihooAccount account : accounts) {
                names.add(account.mAccount);
            }
        }
        mInput.setAdapter(new ArrayAdapter<>(getContext(), R.layout.qihoo_accounts_qaet_item, names));
    }

    private SharedPreferences prefs() {
        return getContext().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
