/*
 * Plain holder for the base URLs that ReportConfig.setServerAddress turns into endpoints. Its
 * fields are public and mutable.
 */
package app.net;

/**
 * 服务器地址配置
 */
public class ServerAddress {
    public String serverUrl;
    public String logUrl;
    public String configUrl;
    public String activeUrl;
    public String abtestUrl;

    /**
     * Leaves logUrl, activeUrl and abtestUrl null. setServerAddress then keeps its current
     * endpoints for those and logs an exception for each.
     */
    public ServerAddress(String serverUrl, String configUrl) {
        this.serverUrl = serverUrl;
        this.configUrl = configUrl;
    }


    @Deprecated
    public ServerAddress(String serverUrl, String logUrl, String configUrl) {
        this.serverUrl = serverUrl;
        this.logUrl = logUrl;
        this.configUrl = configUrl;
    }

    @Deprecated
    public ServerAddress(String serverUrl, String  logUrl,
                         String configUrl,
                         String abtestUrl,
                         String activeUrl ) {
        this.serverUrl = serverUrl;
        this.logUrl = logUrl;
        this.configUrl = configUrl;
        this.abtestUrl = abtestUrl;
        this.activeUrl = activeUrl;
    }
}
