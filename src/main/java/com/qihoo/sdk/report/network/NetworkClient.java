/*
 * Transport interface: request sends a data string and returns a NetworkResult, and getStatus
 * returns an int status.
 */
package com.qihoo.sdk.report.network;

import android.content.Context;

import java.io.IOException;

public interface NetworkClient {

    NetworkResult request(Context context, String data) throws IOException;


    int getStatus();

}
