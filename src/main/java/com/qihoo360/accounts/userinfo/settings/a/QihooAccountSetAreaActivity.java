/*
 * Screen for choosing a province and city with a two-level wheel picker and saving the choice. The
 * launch method puts the account strings and the current province and city indices into the
 * intent, and onCreate reads them back. initViews loads the lists from ProvinceHelper and builds
 * the picker. Confirming a choice sends "province_city" indices through SettingModifyArea and
 * shows a loading dialog meanwhile. On success it returns the area text and indices with
 * RESULT_OK. On error it shows the server message and stays open.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyArea;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.model.ProvinceModel;
import com.qihoo360.accounts.userinfo.settings.tools.ProvinceHelper;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.OptionsPickerBuilder;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.OptionsPickerView;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;

public class QihooAccountSetAreaActivity extends WheelOptionsDialogActivity {

    private String mQid;
    private String mQ;
    private String mT;

    /**
     * Province models and, at matching positions, each province's city names. The picker works
     * with positions in these lists, which can differ from the indices kept by ProvinceHelper.
     */
    private ArrayList<ProvinceModel> mOptions1;
    private ArrayList<ArrayList<String>> mOptions2;
    /**
     * -1 means no preselection; these stay -1 when the intent has no extras.
     */
    private int mProvinceIndex = -1;
    private int mCityIndex = -1;

    private OptionsPickerView mOptionsPickerView;

    private String mArea;
    private SettingModifyArea mModifyArea;

    private AccountCustomDialog mLoadingDialog;

    public static void launch(Activity activity, String qid, String q, String t, int provinceIndex, int cityIndex, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetAreaActivity.class);
        intent.putExtra("qihoo_accounts_setting_qid", qid);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_setting_province", provinceIndex);
        intent.putExtra("qihoo_account_setting_city", cityIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getTopBarTitleResId() {
        return R.string.qihoo_accounts_setting_area_title;
    }

    @Override
    public void onTopBarSubmitClicked() {
        // The top-bar submit goes through the picker, which reports the selection to the listener
        // built in showOptionsPickerView.
        mOptionsPickerView.onSubmitClicked();
    }

    @Override
    public void initViews() {
        super.initViews();
        mOptions1 = ProvinceHelper.getInstance(getApplicationContext()).getProvinceList();
        mOptions2 = ProvinceHelper.getInstance(getApplicationContext()).getCitiesList();
        showOptionsPickerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showDefaultArea uses mOptions1, mOptions2 and mOptionsPickerView, so initViews must have
        // run before these lines.
        mModifyArea = new SettingModifyArea();
        initDataFromBundle(getIntent().getExtras());
        showDefaultArea(mProvinceIndex, mCityIndex);
    }

    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            mQid = bundle.getString("qihoo_accounts_setting_qid");
            mQ = bundle.getString("qihoo_account_q");
            mT = bundle.getString("qihoo_account_t");
            // Keys match those written by launch.
            mProvinceIndex = bundle.getInt("qihoo_account_setting_province");
            mCityIndex = bundle.getInt("qihoo_account_setting_city");
        }
    }

    private void showDefaultArea(int provinceIndex, int cityIndex) {
        // Either index below 0, as with the -1 defaults, keeps the picker at its initial (0, 0)
        // selection.
        if (provinceIndex < 0 || cityIndex < 0) {
            return;
        }
        final ProvinceModel provinceByCodeId = ProvinceHelper.getInstance(getApplicationContext()).getProvinceByIndex(provinceIndex);
        // Turns helper indices into picker positions: the province model comes from the helper by
        // index and is then found in mOptions1. The city is found the same way within that
        // province's list.
        int selectProvinceIndex = mOptions1.indexOf(provinceByCodeId);
        final String cityByCodeId = provinceByCodeId.getCityNameByIndex(cityIndex);
        int selectCityIndex = mOptions2.get(selectProvinceIndex).indexOf(cityByCodeId);
        mOptionsPickerView.setSelectOptions(selectProvinceIndex, selectCityIndex);
    }


    private void showOptionsPickerView() {
        mOptionsPickerView = new OptionsPickerBuilder(mPickerViewLayout, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                final ProvinceModel provinceName = mOptions1.get(options1);
                // options3 is not used, because the picker has only two levels.
                final String cityName = mOptions2.get(options1).get(option2);
                // Display text is the province name and city name joined by one space.
                mArea = provinceName.getProvinceName() + " " + cityName;
                modifyArea(provinceName.getProvinceIndex(), provinceName.getCityIndexByName(cityName));
            }
        }).build();
        mOptionsPickerView.setPicker(mOptions1, mOptions2);//二级选择器

        // Starts on the first province and city; showDefaultArea may then move this to the
        // passed-in area.
        mOptionsPickerView.setSelectOptions(0, 0);
    }

    @Override
    public void onDestroy() {
        // Closes any loading dialog that is still open before the activity is destroyed.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            // On timeout the loading dialog is just dismissed; the request itself is not cancelled
            // here.
            dialog.dismiss();
        }
    };


    private void modifyArea(final int province, final int city) {
        // The area is sent as province and city indices joined by an underscore; for example,
        // province 2 and city 5 give "2_5".
        mModifyArea.request(this, mQid, mQ, mT, province + "_" + city, new BaseModifyCustomInfo.IModifyCustomInfoListener() {
            @Override
            public void onError(int errno, int type, String message, RpcResponseInfo response) {
                // Closes the loading dialog and shows the server message. The screen stays open so
                // the user can pick again.
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, message);
            }

            @Override
            public void onStart() {
                // Keeps the dialog so the callbacks and onDestroy can close it.
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14, mLoadingTimeOutListener);
            }

            @Override
            public void onSuccess() {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                Intent intent = new Intent();
                intent.putExtra("qihoo_account_setting_area", mArea);
                // Returns the saved indices under the same keys launch uses, so the caller can
                // pass them back next time.
                intent.putExtra("qihoo_account_setting_province", province);
                intent.putExtra("qihoo_account_setting_city", city);
                // Finishes with RESULT_OK and this intent; the success toast is shown after the
                // call.
                exitForSuccess(intent);
                ToastManager.getInstance().showToast(mActivity, getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
            }
        });
    }
}
