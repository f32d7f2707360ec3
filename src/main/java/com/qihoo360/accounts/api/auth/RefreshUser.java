/*
 * Re-reads an account's profile from the accounts server with a stored Q and T cookie pair and
 * reports the result to one IRefreshListener. refresh checks the network and the pair, builds a
 * signed UserCenterRpc for UserInfo.get with an optional head size, sso tag and scene, and posts
 * it on the shared thread pool. The reply is parsed into a UserJsonInfo and turned into a
 * UserTokenInfo. The two setters only affect refresh calls made after them.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

/**
 * Reads the user behind a Q and T pair again (UserInfo.get); errno 5000 or 5001 means the pair is
 * no longer valid.
 */
public class RefreshUser {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IRefreshListener mListener;
    /**
     * Both stay null until set, and a null or empty value is not sent.
     */
    private String mSsoTag;
    private String mScene;

    public RefreshUser(Context context, ClientAuthKey authKey, IRefreshListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    /** Marks the request as a sign-in with an account from the single sign-on service. */
    public void setSsoTag(String ssoTag) {
        mSsoTag = ssoTag;
    }

    /** Tells the server which page reads the user. */
    public void setGetUserInfoScene(String scene) {
        mScene = scene;
    }

    public void refresh(final String account, final String q, final String t) {
        // The default field list covers the id, the names, the email, the head picture and both
        // mobile numbers, and no head_type is sent.
        refresh(account, q, t, null, "qid,username,nickname,loginemail,head_pic,mobile,secmobile");
    }

    /** The same read, with the head picture size and the user fields the caller asks for. */
    public void refresh(final String account, final String q, final String t, String headType, String fields) {
        // The network is checked first, so an empty pair while offline is reported as type 10002,
        // code 20100, not as an invalid pair.
        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mListener.onRefreshError(10002, 20100, null);
            return;
        }
        if (TextUtils.isEmpty(q) || TextUtils.isEmpty(t)) {
            mListener.onInvalidQT(null);
            return;
        }
        UserCenterRpc rpc = new UserCenterRpc(mContext, mAuthKey, "UserInfo.get")
                .params("fields", fields)
                .cookie("Q", q).cookie("T", t);
        if (!TextUtils.isEmpty(headType)) {
            rpc.params("head_type", headType);
        }
        if (!TextUtils.isEmpty(mSsoTag)) {
            rpc.params("sso_tag", mSsoTag);
        }
        if (!TextUtils.isEmpty(mScene)) {
            rpc.params("scene", mScene);
        }
        new AsyncStringPostRequestWrapper(mContext, rpc) {

            @Override
            public void dataArrival(String result) {
                UserJsonInfo info = new UserJsonInfo("user");
                if (!info.from(result)) {
                    mListener.onRefreshError(10002, 20001, null);
                } else if (info.errno == 5000 || info.errno == 5001) {
                    mListener.onInvalidQT(10000, info.errno, info.errmsg);
                } else if (info.errno != 0) {
                    mListener.onRefreshError(10000, info.errno, info.errmsg);
                } else {
                    // The reply's own q and t are replaced by the pair that was sent.
                    // updateUserCookie then swaps in only a non-empty Q or T found in getCookie(),
                    // so the sent pair survives when none comes back.
                    info.q = q;
                    info.t = t;
                    info.updateUserCookie(getCookie());
                    mListener.onRefreshSuccess(info.toUserTokenInfo("default_360"));
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // An exception that is not an HttpRequestException keeps code 20107, and every
                // exception is reported with type 10001.
                int errCode = 20107;
                if (e instanceof HttpRequestException) {
                    errCode = ((HttpRequestException) e).getErrorCode();
                }
                mListener.onRefreshError(10001, errCode, e.getMessage());
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }
}
