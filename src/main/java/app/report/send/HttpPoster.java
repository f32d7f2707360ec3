/*
 * Posts a report string over HTTP and turns the response code into a SendResult, counting any 2xx
 * code as success. The static DataReporter.enabled flag picks the target: updateUrl while it is
 * set, otherwise reportUrl, and a successful post clears the flag. After a failure it starts one
 * NetworkChecker diagnostic, then starts no more until a post succeeds again.
 */
package app.report.send;

import android.content.Context;
import android.os.Build;

import app.report.GlobalConfig;
import app.report.PrefsCache;
import app.report.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public final class HttpPoster implements HttpSender {

    public static HttpPoster instance;
    /**
     * Static, so every HttpPoster returns the same value from getRetryCount.
     */
    public static int retryCount;
    /**
     * Allows one network diagnostic per run of failures: cleared once a diagnostic starts, and set
     * again after any successful post.
     */
    public boolean needNetworkCheck;

    {
        needNetworkCheck = true;

        // Below API level 8, HTTP keep-alive is switched off for the whole process through the
        // system property.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    @Override
    public SendResult post(Context context, String data) throws IOException {
        CommonUtil.logDebug("QHHttpPost", "send http request : data: " + data);

        String httpUrl = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        SendResult result = new SendResult();

        if (DataReporter.enabled) {
            httpUrl = GlobalConfig.updateUrl;
        } else {
            httpUrl = GlobalConfig.reportUrl;
        }

        try {
            connection = CommonUtil.openConnection(httpUrl, "POST", data, "UTF-8");

            int responseCode = connection.getResponseCode();

            CommonUtil.logDebug("Network", "post:" + responseCode);

            // Example: code 204 gives success true and message "204"; codes 301 or 500 give false
            // with the code as the message.
            result.success = (responseCode >= 200 && responseCode < 300);
            result.message = String.valueOf(responseCode);
            if (result.success) {
                DataReporter.enabled = false;
                URL url = new URL(httpUrl);
                // Resolves the URL's host and, when that succeeds, caches the address under
                // "LastIP"; port 80 only serves to build the address object.
                InetSocketAddress inetSocketAddress = new InetSocketAddress(url.getHost(), 80);
                if (inetSocketAddress.getAddress() != null) {
                    PrefsCache.putString(context, "LastIP", inetSocketAddress.getAddress().getHostAddress());
                }
                needNetworkCheck = true;
            } else {
                if (needNetworkCheck) {
                    NetworkChecker.uploadNetworkStatus(context, httpUrl);
                    needNetworkCheck = false;
                }
            }

        } catch (AssertionError e) {
            // An AssertionError that has a cause and a message containing "getsockname failed" is
            // rethrown as an IOException; any other AssertionError propagates unchanged.
            if (e.getCause() != null && e.getMessage() != null &&
                    e.getMessage().contains("getsockname failed")) {
                throw new IOException(e.getMessage());
            } else {
                throw e;
            }
        } catch (Throwable e) {
            // Any other failure is logged and returned as an unsuccessful result whose message is
            // the exception text, which may be null.
            result.message = e.getMessage();
            CommonUtil.logException("QHStatAgent", "上传数据出错: " + data, e);
            if (needNetworkCheck) {
                NetworkChecker.uploadNetworkStatus(context, httpUrl);
                needNetworkCheck = false;
            }
        } finally {
            // The response stream is opened and closed before disconnecting; errors there are
            // ignored and do not change the result.
            if (connection != null) {
                try {
                    inputStream = connection.getInputStream();
                } catch (Throwable e) {
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable th) {
                        }
                    }
                }
                connection.disconnect();
            }
        }
        return result;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }
}
