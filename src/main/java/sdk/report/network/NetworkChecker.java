/*
 * Diagnoses a failed upload and reports the findings as a __DC_Network_Status__ event.
 * uploadNetworkStatus, gated by feedback flag 5, runs buildNetworkStatus on the EventReporter
 * executor and flushes the event at once. buildNetworkStatus resolves the upload host and uses
 * checkPort, a blocking TCP probe on port 80, against that host and, when needed, a separately
 * configured check host.
 */
package sdk.report.network;

import android.content.Context;

import com.qihoo.mysdk.report.QHStatAgent;

import app.net.support.CommonUtil;
import app.net.support.ConfigStrings;
import app.net.support.GlobalConfig;
import app.net.support.JsonBuilder;
import app.report2.ReportManager;
import adv.service.EventReporter;
import app.net.BackgroundTask;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public final class NetworkChecker {
    public static void uploadNetworkStatus(final Context context, final String url) {

        if (!CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 5)) {
            return;
        }

        BackgroundTask task = new BackgroundTask(true) {
            @Override
            public void runTask() throws Throwable {
                JSONObject event = NetworkChecker.buildNetworkStatus(context, url);
                // A null event means building the JSON failed, so nothing is flushed.
                if (event == null) return;
                // 直接立即发送给服务器
                ReportManager.reportEventFlush(context, event, false, QHStatAgent.DataUploadLevel.L5);
            }
        };
        EventReporter.getExecutor(context).execute(task);
    }

    public static boolean checkPort(String ip) {
        CommonUtil.logD("NetworkCheck", "开始检测端口:host=" + ip + ",port=80");
        Socket socket = null;
        try {
            socket = new Socket();
            // The read and connect timeouts are both 30 seconds, so a single probe can block the
            // task for that long.
            socket.setSoTimeout(30000);
            socket.connect(new InetSocketAddress(ip, 80), 30000);
            return true;
        } catch (Throwable e) {
            CommonUtil.logException("NetworkCheck", "portCheck error", e);
            return false;
        } finally {
            try {
                if (socket != null) socket.close();
            } catch (Throwable e) {
                CommonUtil.logException("NetworkCheck", "portCheck error", e);
            }
        }
    }

    public static JSONObject buildNetworkStatus(Context context, String url) {
        // value becomes the event's numeric field: 1 when CommonUtil.hasNetwork is true, otherwise
        // 0.
        int value = 0;
        String IP = null;
        String host = null;
        String port = null;
        // port80 starts at "1" and becomes "0" when the check host is unreachable, or null when
        // the check host is not probed.
        String port80 = "1";
        String dcHost = CommonUtil.base64Decode(ConfigStrings.encodedCheckHost);
        try {
            // 网络可用时为1，否则为0
            if (CommonUtil.hasNetwork(context)) {
                value = 1;
            }
            // 获取上传地址的host
            URL urlToHost = new URL(url);
            host = urlToHost.getHost();
            /**
             * ip:服务器IP（本地dns解析的ip），
             * host:当前上传主机域名
             * port:上传端口是否能访问
             * port360:检测主机的端口是否能访问，为空时表示未检测
             */
            InetSocketAddress inetAddress = new InetSocketAddress(urlToHost.getHost(), 80);
            // DNS解析失败时ip和port为空
            if (inetAddress.getAddress() == null) {
                if (!checkPort(dcHost)) port80 = "0";
            } else {
                // 获得服务器IP
                IP = inetAddress.getAddress().getHostAddress();
                if (checkPort(urlToHost.getHost())) {
                    port = "1";
                } else {
                    port = "0";
                }

                // 上传端口不可访问时才检测主机端口
                if (port.equals("0")) {
                    if (!checkPort(dcHost)) {
                        port80 = "0";
                    }
                } else {
                    port80 = null;
                }
            }
        } catch (Throwable e) {
            // Any exception, such as a malformed url, sets ip to "err" even if it was already
            // resolved, and the check host is still probed.
            IP = "err";
            CommonUtil.logException("NetworkCheck", "", e);
            if (!checkPort(dcHost)) {
                port80 = "0";
            }
        }
        CommonUtil.logD("NetworkCheck", "检测完成");
        // 构造json数据报event
        try {
            HashMap<String, Object> extras = new HashMap<String, Object>();
            extras.put("ip", IP);
            extras.put("host", host);
            extras.put("port", port);
            extras.put("port360", port80);
            return JsonBuilder.buildEvent(context, "__DC_Network_Status__", null, extras, value, null, null, System.currentTimeMillis());
        } catch (Throwable e) {
            CommonUtil.logException("NetworkCheck", "", e);
            return null;
        }
    }
}
