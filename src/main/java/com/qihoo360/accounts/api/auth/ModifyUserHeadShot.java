/*
 * Reads the whole image stream into memory, Base64-encodes it without line breaks, and sends it
 * with the head and image types through QucRpc, authenticated by the Q and T cookies passed in.
 * The QucRpc listener turns the reply into an avatar address and the cookies to keep. Any failure
 * reaches onUploadError with QucRpc's error type and code.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Base64;

import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IUploadHeadShotListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a new head image for the account signed in with Q and T (UserIntf.uploadHeadPic, the
 * image Base64 in "image"); the server answers the image's address in "head_pic" and new Q/T
 * cookies.
 */
public class ModifyUserHeadShot {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IUploadHeadShotListener mListener;

    public ModifyUserHeadShot(Context context, ClientAuthKey authKey, IUploadHeadShotListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void request(String q, String t, String headType, InputStream image, String imageType) {
        byte[] bytes;
        try {
            bytes = readAll(image);
        } catch (IOException | NullPointerException e) {
            mListener.onUploadError(10002, 20015, "无效的参数");
            return;
        }
        QucRpc rpc = new QucRpc(mContext, mAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponse) {
                Map<String, String> cookies = rpcResponse.getCookies();
                String avatar = rpcResponse.getJsonObject() == null ? null : rpcResponse.getJsonObject().optString("head_pic");
                // When the reply has no cookie map the caller's own q and t are returned, and a
                // reply without a data object gives a null avatar.
                mListener.onUploadSuccess(avatar, cookies == null ? q : cookies.get("Q"), cookies == null ? t : cookies.get("T"));
            }

            @Override
            public void onRpcError(int errorCode, int optionCode, String errorDesc, RpcResponseInfo rpcResponse) {
                mListener.onUploadError(errorCode, optionCode, errorDesc);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("head_type", headType);
        params.put("image_type", imageType);
        // NO_WRAP keeps the encoded image on one line with no line breaks, as a single parameter
        // value.
        params.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP));
        Map<String, String> cookies = new HashMap<>();
        cookies.put("Q", q);
        cookies.put("T", t);
        rpc.request("UserIntf.uploadHeadPic", params, cookies);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the stream in 8 KB chunks until read reports the end of the stream, then closes
        // it.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
