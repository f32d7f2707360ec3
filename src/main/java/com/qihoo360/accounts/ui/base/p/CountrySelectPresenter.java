/*
 * Shows a grouped country list and returns the picked country to the calling screen. onCreate
 * fills two lists from a cached JSON string, or from a bundled asset chosen by UI language when
 * nothing is cached, then asks the server for a fresh list. A successful reply is parsed and then
 * cached for next time. The same two list objects go to the view in onResume, and each parse
 * clears and refills them in place, so the view keeps valid references and only needs the notify
 * calls. Tapping a non-group entry finishes the screen with that country.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.model.GroupCountry;
import com.qihoo360.accounts.ui.base.tools.AssetsUtils;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.ICountrySelectView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountrySelectPresenter extends AbsBasePresenter<ICountrySelectView> implements IQucRpcListener {

    private static final String TAG = "CountrySelectPresenter";
    public static final int REQUEST_CODE_COUNTRY_SELECT = 17;
    /**
     * Section keys for the sidebar, one per JSON group except the first.
     */
    private List<String> mSelection;
    /**
     * Flat list for the adapter: each group adds a header entry built from its key, followed by
     * that group's countries.
     */
    private List<Country> mCountries;
    private AccountCustomDialog mLoadingDialog;

    private void clickItem(Country country) {
        if (country == null) {
            return;
        }

        // Group headers are not selectable, so only real countries produce a result.
        if (country.isGroup()) {
            return;
        }

        if (mActivity != null && mView != null) {
            Intent intent = new Intent();
            intent.putExtra("data", country);
            // The caller reads the chosen country from the "data" extra together with RESULT_OK.
            mActivity.backView(Activity.RESULT_OK, intent);
        }

    }

    private void initDatas() {
        try {
        	String s = CountrySelectUtil.getSharedprefrencesCounties(mActivity);
        	if(TextUtils.isEmpty(s)){
        		String language = ResourceReadUtils.getString(mActivity, R.string.language);
                // An exact "zh-rCN" picks the cn asset, any other value containing "zh" (for
                // example "zh-rTW") picks tw, and everything else falls back to us.
                if (language.equals("zh-rCN")) {
                	s = AssetsUtils.readJsonFile(mActivity, "countryinfo_cn");
                } else if (language.contains("zh")){
                	s = AssetsUtils.readJsonFile(mActivity, "countryinfo_tw");
                } else {
                	s = AssetsUtils.readJsonFile(mActivity, "countryinfo_us");
                }
        	}
            parseCountryInfo(s);
        } catch (JSONException e) {

        }
    }

    private void parseCountryInfo(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<GroupCountry> tempGroupCountries = new ArrayList<GroupCountry>();

        // Both lists are cleared before refilling, so a later server reply replaces the local data
        // instead of being appended to it.
        mSelection.clear();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject jsonObject = array.getJSONObject(i);

            GroupCountry groupCountry = new GroupCountry();
            groupCountry.parse(jsonObject);
            mSelection.add(groupCountry.getKey());
            tempGroupCountries.add(groupCountry);
        }

        // The first group's key is dropped from the sidebar: with groups K0, K1, K2 the sections
        // are K1 and K2, while mCountries still starts with the K0 header and its countries.
        mSelection.remove(0);

        mCountries.clear();
        for (GroupCountry g : tempGroupCountries) {
            mCountries.add(new Country(g.getKey()));
            mCountries.addAll(g.getCountries());
        }
        mView.notifyCountryList();
        mView.notifySidebarSections();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelection = new ArrayList<String>();
        mCountries = new ArrayList<Country>();
        initDatas();
        // Runs after the local load, so the loading dialog appears only when neither the cache nor
        // the asset produced any entries.
        updateStateListDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setSidebarSections(mSelection);
        mView.setAdapterCountries(mCountries);
        mView.setOnCountrySelectListener(new ICountrySelectView.OnCountrySelectListener() {
            @Override
            public void onCountrySelected(final Country country) {
                CountrySelectPresenter.this.clickItem(country);
            }
        });
    }

    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
        super.onDestroy();
    }

    public void updateStateListDatas() {
        if (mCountries == null || mCountries.size() <= 0) {
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 8, null);
            mLoadingDialog.show();
        }
        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), this);
        Map<String, String> params = new HashMap<String, String>();
        String language = ResourceReadUtils.getString(mActivity, R.string.language);
        params.put("language", language);
        // Asks for the list in the UI language; the reply's "data" field comes back as a string
        // through onRpcSuccess or onRpcError.
        rpc.request("CommonAccount.getSortStateList", params, null, null, CoreConstant.ResponseDataType.RESPONSE_STRING, "data");
    }

    @Override
    public void onRpcSuccess(RpcResponseInfo responseInfo) {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

        final String body = responseInfo.getDataString();
        try {
            parseCountryInfo(body);
            // Reached only when parsing succeeds, because an exception skips this line, so a body
            // that fails to parse is never cached.
            CountrySelectUtil.setSharedprefrencesCounties(mActivity, body);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRpcError(int aErrorType, int aErrorCode, String aMessage, RpcResponseInfo responseInfo) {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
        // On failure the locally loaded list stays on screen and a toast reports the error.
        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, aErrorType, aErrorCode, aMessage));
    }
}
