/*
 * Holds the app id and channel that HolmesState reads when it is built.
 */
package com.qihoo.antispam.holmes.config;

public class AppIdentity {

    public String appId;
    public String channel;
}
