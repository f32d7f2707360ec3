/*
 * Lets the user edit a nickname, submit it to the server and hand the result back to the calling
 * activity. launch packs the q and t values and the current nickname into the intent, and onCreate
 * reads them back and prefills the input. The save button runs saveNickname, which rejects empty
 * text and calls SettingModifyNickname.request. Its listener shows a loading dialog on start and
 * closes it on error, occupied and success. It then either toasts the error, shows the tip built
 * by showNicknameTips, or returns the new data through exitForSuccess.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyNickname;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.userinfo.settings.R;

import java.util.List;

public class QihooAccountSetNicknameActivity extends NameEditActivity {

    /**
     * Assigned in the listener's onStart, so it stays null until a request starts; closed by each
     * result callback and again in onDestroy.
     */
    private AccountCustomDialog mLoadingDialog;
    private SettingModifyNickname mModifyNickname;
    private String mNickname;
    private String mQ;
    private String mT;
    /**
     * True while the visible tip lists no suggested nicknames, so the next edit hides it. It
     * starts true, so edits made before any occupied response also call hideTips.
     */
    private boolean mNoRecommend = true;

    /**
     * On timeout this only dismisses the loading dialog; it does not touch the pending request or
     * leave the activity.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    dialog.dismiss();
                }
            };

    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            mQ = bundle.getString("qihoo_account_q");
            mT = bundle.getString("qihoo_account_t");
            mNickname = bundle.getString("qihoo_account_setting_nickname");
        }
    }

    public static void launch(Activity activity, String q, String t, String nickname,
            int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetNicknameActivity.class);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_setting_nickname", nickname);
        activity.startActivityForResult(intent, requestCode);
    }

    private void saveNickname() {
        // Captured once as a final local, so onSuccess returns exactly the submitted value even if
        // the field changes while the request is pending. TextUtils.isEmpty below catches both
        // null and "".
        final String nickname = getInputText();

        if (TextUtils.isEmpty(nickname)) {
            ToastManager.getInstance().showToast(this,
                    getStringByResourceUtils(
                            R.string.qihoo_accounts_setting_toast_input_empty));
            return;
        }

        mModifyNickname.request(this, this.mQ, this.mT, nickname,
                new SettingModifyNickname.IModifyNicknameListener() {
                    @Override
                    public void onError(int module, int errNo, String errMsg, RpcResponseInfo info) {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        ToastManager.getInstance().showToast(mActivity, errMsg);
                    }

                    // Called when the name is taken. The server message is toasted, and the
                    // suggested names, which may be null or empty, go to showNicknameTips.
                    @Override
                    public void onOccupied(String message, List<String> nicknames) {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        ToastManager.getInstance().showToast(mActivity, message);
                        showNicknameTips(nicknames);
                    }

                    @Override
                    public void onStart() {
                        mLoadingDialog = LoadingDialogManager.getInstance()
                            .showDoingDialog(mActivity,
                                14,
                                mLoadingTimeOutListener);
                    }

                    // The result keys "qihoo_accounts_setting_q" and "qihoo_accounts_setting_t"
                    // differ from the "qihoo_account_q" and "qihoo_account_t" keys read at launch,
                    // so the caller must read these forms.
                    @Override
                    public void onSuccess(String q, String t) {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                        Intent data = new Intent();
                        data.putExtra("qihoo_accounts_setting_q", q);
                        data.putExtra("qihoo_accounts_setting_t", t);
                        mNickname = nickname;
                        data.putExtra("qihoo_account_setting_nickname", mNickname);
                        exitForSuccess(data);

                        ToastManager.getInstance().showToast(mActivity,
                                getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
                    }
                });
    }

    /**
     * Suggested names are joined with a separator between them and none after the last: ["a","b"]
     * gives "a", separator, "b", length 3. With suggestions, the occupied and recommend texts take
     * the title color and the names follow a line break in the content color. Without them, only
     * the occupied text is shown, in the title color. Either branch sets mNoRecommend to match
     * what is on screen.
     */
    private void showNicknameTips(List<String> nicknames) {
        String recommendNicknames = "";
        if (nicknames != null && !nicknames.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < nicknames.size(); i++) {
                builder.append(nicknames.get(i));
                if (i != nicknames.size() - 1) {
                    builder.append("\uff0c");
                }
            }
            recommendNicknames = builder.toString();
        }

        String occupiedText = getStringByResourceUtils(
                R.string.qihoo_accounts_setting_nickname_tips_occupied);
        if (!TextUtils.isEmpty(recommendNicknames)) {
            mNoRecommend = false;
            String recommendText = getStringByResourceUtils(
                        R.string.qihoo_accounts_setting_nickname_tips_recommend);
            String tips = occupiedText + recommendText;
            // Despite its name, this covers the occupied and recommend texts together. Example:
            // lengths 5 and 4 give 9, the line break sits at index 9, and names of length 3 fill
            // the range 10 to 13 of the second span.
            int occupiedLength = tips.length();

            SpannableStringBuilder ssb = new SpannableStringBuilder(tips);
            String newLine = "\n";
            ssb.append(newLine);
            ssb.append(recommendNicknames);
            ssb.setSpan(new ForegroundColorSpan(
                    getColorByResourceUtils(
                            R.color.qihoo_accounts_settings_input_tips_title_color)),
                    0,
                    occupiedLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // SPAN_EXCLUSIVE_INCLUSIVE means text appended at the end of the names would also take
            // the content color.
            ssb.setSpan(new ForegroundColorSpan(
                            getColorByResourceUtils(
                                R.color.qihoo_accounts_settings_input_tips_content_color)),
                    occupiedLength + newLine.length(),
                    occupiedLength + newLine.length() + recommendNicknames.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            showTips(ssb);
        } else {
            mNoRecommend = true;
            int occupiedLength = occupiedText.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(occupiedText);
            ssb.setSpan(new ForegroundColorSpan(
                            getColorByResourceUtils(
                                R.color.qihoo_accounts_settings_input_tips_title_color)),
                    0,
                    occupiedLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            showTips(ssb);
        }
    }

    @Override
    public int getDefaultInputHintResId() {
        return R.string.qihoo_accounts_setting_nickname_input_default_hint;
    }

    @Override
    public int getTitleResId() {
        return R.string.qihoo_accounts_setting_set_nickname_title;
    }

    /**
     * Adds a watcher that hides the tip after each edit and returns an action that does the same.
     * Both act only while mNoRecommend is true, so a tip listing suggestions stays visible while
     * the user types.
     */
    @Override
    public EditTextUtil.Action getEditTextAction(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mNoRecommend) {
                    hideTips();
                }
            }
        });
        return new EditTextUtil.Action() {
            @Override
            public void execute() {
                if (mNoRecommend) {
                    hideTips();
                }
            }
        };
    }

    /**
     * initDataFromBundle must run before setInputText, or the field is prefilled with null instead
     * of the passed nickname.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModifyNickname = new SettingModifyNickname();
        initDataFromBundle(getIntent().getExtras());
        setInputText(mNickname);
    }

    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);

        super.onDestroy();
    }

    @Override
    public void onSaveButtonClicked() {
        saveNickname();
    }
}
