/*
 * Posts a report payload over HttpURLConnection to one of two configured URLs and turns the
 * outcome into a SendResult. After a failure it starts one NetworkChecker diagnosis, and
 * retryPending suppresses further diagnoses until a request succeeds.
 */
package sdk.report.network;

import android.content.Context;
import android.os.Build;

import app.net.support.CommonUtil;
import app.net.support.GlobalConfig;
import app.net.support.KeyValueStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public final class HttpSender implements Sender {

    /**
     * Per-instance flag: true means the next failure may start a diagnosis.
     */
    public boolean retryPending;
    public static int errorCount = 0;
    public static HttpSender instance = null;

    public HttpSender() {
        this.retryPending = true;
        if (Build.VERSION.SDK_INT < 8) System.setProperty("http.keepAlive", "false");
    }

    @Override
    public int getStatus() {
        return errorCount;
    }

    @Override
    public SendResult send(Context context, String s) throws IOException {
        CommonUtil.logD("QHHttpPost", "send http request : data: " + s);

        SendResult sendResult = new SendResult();
        HttpURLConnection conn = null;
        String targetUrl;
        // ReportNetwork.enabled selects updateUrl; a 2xx response sets it back to false, so later
        // sends use reportUrl.
        if (ReportNetwork.enabled) {
            targetUrl = GlobalConfig.updateUrl;
        } else {
            targetUrl = GlobalConfig.reportUrl;
        }
        try {
            conn = CommonUtil.makeConnection(targetUrl, "POST", s, "UTF-8");
            int code = conn.getResponseCode();
            // 网络状态码 200 ~ 300 均为正常
            CommonUtil.logD("Network", "post:" + code);
            // Only 2xx counts as success; for example, 304 gives success false with errorRecord
            // "304".
            sendResult.success = (code >= 200 && code < 300);
            sendResult.errorRecord = String.valueOf(code);
            if (sendResult.success) {
                ReportNetwork.enabled = false; // 网络重新可用
                //本地记录一份最近正常请求IP
                URL url = new URL(targetUrl);
                // Creating the address resolves the host locally, with port 80 used only for the
                // resolution, and the resolved address is stored under LastIP.
                InetSocketAddress address = new InetSocketAddress(url.getHost(), 80);
                if (address.getAddress() != null) {
                    KeyValueStore.setString(context, "LastIP", address.getAddress().getHostAddress());
                }
                retryPending = true;

            } else if (retryPending) {
                NetworkChecker.uploadNetworkStatus(context, targetUrl);
                retryPending = false;
            }
        } catch (AssertionError assertionError) {
            // An AssertionError that has a cause and a "getsockname failed" message is rethrown as
            // IOException, matching the declared throws; any other AssertionError propagates
            // unchanged.
            boolean flag = assertionError.getCause() != null && assertionError.getMessage() != null && assertionError.getMessage().contains("getsockname failed");
            if (flag) {
                throw new IOException(assertionError.getMessage());
            }
            throw assertionError;
        } catch (Throwable e) {
            sendResult.errorRecord = e.getMessage();

            CommonUtil.logException("QHStatAgent", "上传数据出错: " + s, e);
            if (retryPending) {
                NetworkChecker.uploadNetworkStatus(context, targetUrl);
                retryPending = false;
            }


        } finally {
            // Errors from closing the response stream are ignored, because a failed request may
            // have no readable input stream; disconnect still runs.
            if (conn != null) {
                try {
                    conn.getInputStream().close();
                } catch (Throwable e) {
                }
                conn.disconnect();
            }
        }
        return sendResult;
    }
}
