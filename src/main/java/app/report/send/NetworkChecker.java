/*
 * Diagnoses a failed report post and stores the findings as a "__DC_Network_Status__" event.
 * uploadNetworkStatus runs buildNetworkStatus on the event executor and records the result at
 * level L5. buildNetworkStatus resolves the report host and tests port 80 there with isPortOpen.
 * It tests a fixed fallback host instead when the report host is closed or cannot be resolved, so
 * the event can show whether the problem is the host or the network.
 */
package app.report.send;

import android.content.Context;

import com.qh360.fdc.report.QHStatAgent;

import sdk.report.core.AppkeyAwaitTask;
import app.active.EventReporter;
import app.report.GlobalConfig;
import app.report.ReportConstants;
import app.report.ReportJson;
import app.report.CommonUtil;
import app.report.storage.ReportFacade;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public final class NetworkChecker {

    public static void uploadNetworkStatus(final Context context, final String host) {
        // Does nothing unless flag 5 is set in the feedback configuration; a null result from
        // buildNetworkStatus records nothing.
        if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 5)) {
            AppkeyAwaitTask networkCheckTask = new AppkeyAwaitTask(true) {
                @Override
                public void doWork() throws Throwable {
                    JSONObject networkStatus = buildNetworkStatus(context, host);
                    if (networkStatus == null) {
                        return;
                    }
                    ReportFacade.recordEvent(context, networkStatus, false, QHStatAgent.DataUploadLevel.L5);
                }
            };
            EventReporter.getExecutor(context).execute(networkCheckTask);
        }
    }

    /**
     * 检测端口是否打开
     *
     * @param host 主机名
     */
    public static boolean isPortOpen(String host) {
        CommonUtil.logDebug("NetworkCheck", "开始检测端口:host=" + host + ",port=80");
        // Returns true only if a TCP connection to port 80 completes within 30 seconds; any error,
        // including a failed name lookup, gives false, and the socket is closed in every case.
        Socket socket = new Socket();

        boolean isOpen;

        try {
            socket.setSoTimeout(30 * 1000);
            socket.connect(new InetSocketAddress(host, 80), 30 * 1000);
            isOpen = true;
        } catch (Throwable ignored1) {
            isOpen = false;
            CommonUtil.logException("NetworkCheck", "portCheck error", ignored1);
        } finally {
            try {
                socket.close();
            } catch (Throwable ignored2) {
                CommonUtil.logException("NetworkCheck", "portCheck error", ignored2);
            }
        }

        return isOpen;
    }

    /**
     * 生成网络状况数据的事件
     *
     * @param context 上下文对象
     * @param host    待检测的地址（URL）
     * @return JSONObject，事件对象；出错时为 null
     */
    public static JSONObject buildNetworkStatus(final Context context, final String host) {
        String ip = null;
        String hostname = null;

        String needToCheckPort = null;
        String port360 = "1";

        boolean isConnected = false;

        // The fallback host comes from ReportConstants and is tested only when the report host is
        // closed, unresolved or fails.
        String checkHost = CommonUtil.decodeBase64(ReportConstants.encodedCheckHost);

        try {
            isConnected = CommonUtil.isNetworkAvailable(context);

            URL url = new URL(host);
            hostname = url.getHost();

            // Possible outcomes: if the host resolves and port 80 is open, "port" is "1" and the
            // fallback entry is null. If it resolves but the port is closed, "port" is "0" and the
            // fallback entry is "1" or "0" from testing the fallback host. If it does not resolve,
            // "port" stays null and the fallback host is tested.
            InetSocketAddress inetSocketAddress = new InetSocketAddress(url.getHost(), 80);
            if (inetSocketAddress.getAddress() != null) {
                ip = inetSocketAddress.getAddress().getHostAddress();
                needToCheckPort = isPortOpen(url.getHost()) ? "1" : "0";
                if (needToCheckPort.equals("0")) {
                    if (!isPortOpen(checkHost)) {
                        port360 = "0";
                    }
                } else {
                    port360 = null;
                }
            } else {
                if (!isPortOpen(checkHost)) {
                    port360 = "0";
                }
            }
        } catch (Throwable th) {
            // A malformed URL or any other error sets ip to "err" and still tests the fallback
            // host.
            CommonUtil.logException("NetworkCheck", "", th);
            ip = "err";
            if (!isPortOpen(checkHost)) {
                port360 = "0";
            }
        }
        CommonUtil.logDebug("NetworkCheck", "检测完成");

        try {
            // Null values go into the map as they are; the event's connectivity value is 1 when a
            // network was available and 0 otherwise, and it is stamped with the current time.
            HashMap<String, Object> custom = new HashMap<>();
            custom.put("ip", ip);
            custom.put("host", hostname);
            custom.put("port", needToCheckPort);
            custom.put("port360", port360);
            JSONObject networkEvent = ReportJson.buildEvent(context, "__DC_Network_Status__", null,
                    custom, isConnected ? 1 : 0, null, null, System.currentTimeMillis());
            return networkEvent;
        } catch (Throwable th) {
            CommonUtil.logException("NetworkCheck", "", th);
            return null;
        }
    }
}
