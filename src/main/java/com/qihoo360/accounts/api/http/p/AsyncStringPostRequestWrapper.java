/*
 * Runs one encrypted RPC as an AsyncTask. doInBackground builds a POST from the rpc's URI, cookie,
 * extra headers and encrypted parameters, sends it through StringHttpRequest and decrypts the
 * reply. onPostExecute then calls exceptionCaught if any step threw, else dataArrival with the
 * decrypted text, and subclasses supply both.
 */
package com.qihoo360.accounts.api.http.p;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.http.HttpPostRequest;
import com.qihoo360.accounts.api.http.StringHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts an RPC off the main thread and hands the opened reply, or the exception, back on it.
 */
public abstract class AsyncStringPostRequestWrapper extends AsyncTask<Void, Void, String> {

    protected final Context mContext;
    private final UserCenterRpc mRpc;
    private final Map<String, String> mHeaders;
    /**
     * Starts empty and is replaced by the reply's cookies once requestString returns, so it stays
     * empty when the request itself failed.
     */
    private Map<String, String> mCookies = new HashMap<String, String>();
    private Exception mException;

    public AsyncStringPostRequestWrapper(Context context, UserCenterRpc rpc) {
        this(context, rpc, null);
    }

    public AsyncStringPostRequestWrapper(Context context, UserCenterRpc rpc, Map<String, String> headers) {
        mContext = context;
        mRpc = rpc;
        mHeaders = headers;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpPostRequest request = new HttpPostRequest();
            request.setUri(mRpc.getUri());
            // addHttpHeader skips a null or empty value, so an rpc without a cookie sends no
            // Cookie header.
            request.addHttpHeader("Cookie", mRpc.getCookie());
            if (mHeaders != null) {
                for (Map.Entry<String, String> h : mHeaders.entrySet()) {
                    request.addHttpHeader(h.getKey(), h.getValue());
                }
            }
            request.setPostParameters(mRpc.getCryptedParams());
            StringHttpRequest http = new StringHttpRequest(request);
            String raw = http.requestString();
            mCookies = http.getCookies();
            return mRpc.deCryptResult(raw);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mException != null) {
            exceptionCaught(mException);
        } else {
            dataArrival(result);
        }
    }

    /**
     * The cookies the reply set, by name (Q and T after a login).
     */
    public Map<String, String> getCookie() {
        return mCookies;
    }

    public abstract void dataArrival(String result);

    public abstract void exceptionCaught(Exception e);
}
