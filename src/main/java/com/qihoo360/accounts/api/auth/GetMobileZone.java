/*
 * Looks up the mobile zone for an area code through the getMobileZoneByAreaCode RPC. getZone
 * checks the network synchronously, then posts on the shared thread pool. On a zero errno the raw
 * response is parsed a second time as JSON to pull out the zone and area code for onSuccess; every
 * other outcome goes to onError.
 */
package com.qihoo360.accounts.api.auth;

import android.annotation.SuppressLint;
import android.content.Context;

import com.qihoo360.accounts.api.auth.i.IGetMobileZoneListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.GeneralInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMobileZone {
    private final Context context;
    private final ClientAuthKey authKey;
    private final IGetMobileZoneListener listener;

    public GetMobileZone(Context context, ClientAuthKey authKey, IGetMobileZoneListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    public void getZone(String areaCode) {
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            listener.onError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }

        final UserCenterRpc urpc = new UserCenterRpc(context, authKey, "CommonAccount.getMobileZoneByAreaCode")
                .params("area_code", areaCode);

        new AsyncStringPostRequestWrapper(context, urpc) {

            @Override
            public void dataArrival(String result) {
                GeneralInfo info = new GeneralInfo();
                if (!info.from(result)) {
                    getListener(GetMobileZone.this).onError(10002, 20001, null);
                } else {
                    if (info.errno != 0) {
                        getListener(GetMobileZone.this).onError(10000,
                                info.errno, info.errmsg);
                    } else {
                        try {
                            // Parses the raw string again because zone and area_code are read from
                            // the top level of the body, not from GeneralInfo.
                            JSONObject obj = new JSONObject(result);
                            // Missing keys yield empty strings, so a success with no zone still
                            // calls onSuccess with "" values.
                            String zone = obj.optString("zone", "");
                            String country = obj.optString("area_code", "");

                            getListener(GetMobileZone.this).onSuccess(zone, country);
                        } catch (JSONException e) {
                            // Reported the same way as a body GeneralInfo could not parse.
                            getListener(GetMobileZone.this).onError(10002, 20001, null);
                        }
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // Falls back to 20107 unless an HttpRequestException carries its own code; unlike
                // CheckPhone, nothing is reported further.
                int err = 20107;
                if (e instanceof HttpRequestException) {
                    HttpRequestException hre = (HttpRequestException) e;
                    err = hre.getErrorCode();
                }
                getListener(GetMobileZone.this).onError(10001,
                        err, e.getMessage());

            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static accessor the anonymous wrapper uses to reach the listener.
     */
    public static IGetMobileZoneListener getListener(GetMobileZone getMobileZone) {
        return getMobileZone.listener;
    }


}
