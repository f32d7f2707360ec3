package com.qihoo360.accounts.api.auth.i;

/**
 * Outcome of a mobile-number area lookup: its area code and country.
 */
public interface IGetMobileZoneListener {

    /**
     * Both values come as strings; zone is the dialing area code.
     */
    void onSuccess(String zone, String country);

    void onError(int errorType, int errorCode, String errorMessage);
}
