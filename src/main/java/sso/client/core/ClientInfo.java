package sso.client.core;

/**
 * An account service found on the device: its package, service version (major and minor), first
 * install time, last update time and last use time.
 */
public class ClientInfo {

    public final String packageName;
    public final int svcVersion;
    public final int rv;
    public final long fit;
    public final long fct;
    public final long fmt;

    /**
     * major goes to svcVersion, minor to rv and firstInstallTime to fit. ClientSelector orders on
     * these three.
     */
    public ClientInfo(String packageName, int major, int minor, long firstInstallTime, long updateTime, long usedTime) {
        this.packageName = packageName;
        this.svcVersion = major;
        this.rv = minor;
        this.fit = firstInstallTime;
        this.fct = updateTime;
        this.fmt = usedTime;
    }
}
