/*
 * Holds the push server's address, port and network type, together with a heartbeat timeout that
 * setNetworkType derives from the network type through StackConfig.
 */
package push.config;

import android.text.TextUtils;

import com.qihoo.stack.config.StackConfig;

public class PushConfig {
    public long heartbeatTimeout;
    public long getHeartbeatTimeout() {
        return heartbeatTimeout;
    }
    public int serverPort;
    public String serverDomain;
    public String serverIp;
    public String networkType;
    public void setServerPort(int port) {
        this.serverPort = port;
    }
    public final void setHeartbeatTimeout(long timeout) {
        this.heartbeatTimeout = timeout;
    }
    public void setNetworkType(String networkType) {
        // A null or empty type leaves both networkType and the timeout unchanged. "wifi" and "wap"
        // each get their own timeout, and every other value gets the default.
        if (!TextUtils.isEmpty(networkType)) {
            this.networkType = networkType;
            if (networkType.equals("wifi")) {
                setHeartbeatTimeout(StackConfig.getInstance().getWifiHeartbeatTimeout());
            } else if (networkType.equals("wap")) {
                setHeartbeatTimeout(StackConfig.getInstance().getWapHeartbeatTimeout());
            } else {
                setHeartbeatTimeout(StackConfig.getInstance().getDefaultHeartbeatTimeout());
            }
        }
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerDomain(String serverDomain) {
        this.serverDomain = serverDomain;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerIp(String ip) {
        this.serverIp = ip;
    }

    @Override
    public String toString() {
        // %d formats both the int port and the long timeout.
        String str = String.format("networkType:%s,serverIp:%s,serverPort:%d,HeartBeatTimeOut:%d", networkType, serverIp, serverPort, heartbeatTimeout);
        return "[PushConfig " + str + "]";

    }
}
