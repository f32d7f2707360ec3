/*
 * Turns AccountModel and QihooAccount objects into JSON text, encrypts it with AESCrypt under the
 * key that CommonUtils.buildKey prepares in CommonUtils.sKey, and Base64-encodes the bytes into a
 * storable string. Decryption reverses the same steps and then rebuilds the object from the JSON.
 * The failure paths give an empty string when encrypting and null when decrypting, so callers test
 * only for those values.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.base.utils.AESCrypt;
import com.qihoo360.accounts.base.utils.Base64;
import com.qihoo360.accounts.base.utils.CommonUtils;
import com.qihoo360.accounts.userinfo.settings.model.AccountModel;

import java.security.GeneralSecurityException;

import org.json.JSONObject;

/**
 * 账号加解密
 */
public class AccountStoreSecurityUtils {
    private static final String TAG = "AccountStoreSecurityUtils";


    public static AccountModel decryptAccountModel(final Context context, final String val) {
        if (TextUtils.isEmpty(val)) {
            return null;
        }

        // An undecryptable value yields '', which the check below turns into null.
        final String decodedJsonString = decryptInternal(context, val);

        if (TextUtils.isEmpty(decodedJsonString)) {
            return null;
        }

        AccountModel accountModel = null;

        // Any JSON or constructor error is swallowed and leaves the model null.
        try {
            JSONObject jsonObject = new JSONObject(decodedJsonString);
            accountModel = new AccountModel(jsonObject);
        } catch (Throwable e) {
        }

        return accountModel;
    }


    public static QihooAccount decryptQihooAccount(final Context context, final String val) {
        if (TextUtils.isEmpty(val)) {
            return null;
        }

        // Follows the same decrypt-then-parse path as decryptAccountModel, building a QihooAccount
        // instead.
        final String decodedJsonString = decryptInternal(context, val);

        if (TextUtils.isEmpty(decodedJsonString)) {
            return null;
        }

        QihooAccount qihooAccount = null;

        try {
            JSONObject jsonObject = new JSONObject(decodedJsonString);
            qihooAccount = new QihooAccount(jsonObject);
        } catch (Throwable e) {
        }

        return qihooAccount;
    }


    public static String encrypt(final Context context, AccountModel accountModel) {
        if (accountModel == null) {
            // A null model gives '', which the account store writes as an emptied slot.
            return "";
        }

        JSONObject jsonObject = accountModel.toJsonObject();
        return encryptInternal(context, jsonObject);
    }

    private static String encryptInternal(final Context context, JSONObject jsonObject) {

        String encryptedResult = "";
        String jsonString = "";

        if (jsonObject != null) {
            jsonString = jsonObject.toString();
        }

        if (TextUtils.isEmpty(jsonString)) {
            return encryptedResult;
        }

        // buildKey runs before sKey is read, so the key is in place even on the first call.
        CommonUtils.buildKey(context);

        try {
            // decryptInternal passes the same Base64 flags to decode, and the two must match for
            // stored values to round-trip.
            encryptedResult = Base64.encodeToString(
                    AESCrypt.encrypt(CommonUtils.sKey, jsonString),
                    3);
        } catch (GeneralSecurityException e) {
        }

        return encryptedResult;
    }

    /**
     * 加密 Qihoo Account
     *
     * @param context
     * @param qihooAccount
     * @return
     */
    public static String encrypt(final Context context, final QihooAccount qihooAccount) {

        if (qihooAccount == null) {
            return "";
        }

        JSONObject jsonObject = qihooAccount.toJSONObject();
        return encryptInternal(context, jsonObject);
    }

    /**
     * 解密方法内部调用
     *
     * @param context
     * @param val
     * @return
     */
    private static String decryptInternal(final Context context, final String val) {

        String decryptString = "";

        // The key is prepared here as well, so decryption does not depend on an earlier encrypt
        // call.
        CommonUtils.buildKey(context);

        try {
            byte[] encryptedVal = Base64.decode(val, 3);
            decryptString = AESCrypt.decrypt(CommonUtils.sKey, encryptedVal);

        } catch (GeneralSecurityException e) {
            // On a crypto failure the empty string is returned, which callers treat as 'no value'.
            e.printStackTrace();
        }

        return decryptString;
    }
}
