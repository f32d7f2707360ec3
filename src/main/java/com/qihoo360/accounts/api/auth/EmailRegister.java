/*
 * Builds a UserIntf.regByEmail call from the address, a hashed password and the mailed code, adds
 * either image or slide captcha fields, and hands the call to DownSmsRegister.execute with the
 * IRegisterListener. Input checks also come from DownSmsRegister, so both registration paths
 * reject and answer in the same way.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.base.utils.MD5Util;

/**
 * Registers an email address with the code mailed to it and a new password (UserIntf.regByEmail),
 * answering like DownSmsRegister.
 */
public class EmailRegister {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IRegisterListener mListener;

    public EmailRegister(Context context, ClientAuthKey authKey, IRegisterListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    /** With the image captcha's id (sc) and answer (uc) when one was asked. */
    public void registerEmail(String email, String password, String sc, String uc, String emailCode) {
        UserCenterRpc rpc = newRpc(email, password, emailCode);
        if (rpc == null) {
            return;
        }
        // Captcha fields are sent only when both the id and the answer are present; one of them
        // alone is dropped.
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            rpc.params("sc", sc).params("uc", uc).params("captchaType", "graph");
        }
        DownSmsRegister.execute(mContext, rpc, mListener);
    }

    /** With a solved slide captcha. */
    public void registerEmail(String email, String password, String vd, String token, String appId, String emailCode) {
        UserCenterRpc rpc = newRpc(email, password, emailCode);
        if (rpc == null) {
            return;
        }
        // Slide values are added as given, with no emptiness check.
        rpc.params("slideVd", vd).params("slideToken", token).params("appid", appId).params("captchaType", "slide");
        DownSmsRegister.execute(mContext, rpc, mListener);
    }

    private UserCenterRpc newRpc(String email, String password, String emailCode) {
        // When the check fails no request is built; checkInput is given the listener so it can
        // report, and the public methods simply return.
        if (!DownSmsRegister.checkInput(mContext, mListener, email, password, emailCode)) {
            return null;
        }
        // The address is trimmed, and only the MD5 of the password is sent.
        return new UserCenterRpc(mContext, mAuthKey, "UserIntf.regByEmail")
                .params("account", email.trim())
                .params("password", MD5Util.getMD5code(password))
                .params("emailcode", emailCode);
    }
}
