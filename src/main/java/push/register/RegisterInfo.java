/*
 * Holds one registration's settings as public mutable fields: app id, package name, register id,
 * bind and rebind flags, bind and unbind times, and a retry count. Only appId and registerId have
 * accessors, and all other fields are read and written directly. toString renders the package,
 * both ids and both flags for logging, leaving out the times and the retry count.
 */
package push.register;

/**
 * description 注册配置信息
 */
public class RegisterInfo {
    /**
     * appId
     */
    public String appId;
    /**
     * 包名
     */
    public String packageName;
    /**
     * registerId
     */
    public String registerId;
    /**
     * 是否重新绑定
     */
    public boolean rebind = false;
    /**
     * 是否绑定
     */
    public boolean isBind = false;
    /**
     * 绑定时间
     */
    public long bindTime = 0;
    /**
     * 解绑时间
     */
    public long unbindTime = 0;
    /**
     * 重试次数
     */
    public int retryCount = 0;

    public RegisterInfo() {

    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, since string concatenation converts them.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[ ")
                .append("packageName:" + packageName)
                .append(",appId:" + appId)
                .append(",registerId:" + registerId)
                .append(",isBind:" + isBind)
                .append(", rebind:" + rebind)
                .append(" ]");
        return stringBuffer.toString();
    }
}
