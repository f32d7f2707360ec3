package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/** Stand-in for the Xiaomi push SDK's command result; result code 0 is success. */
public class MiPushCommandMessage implements Serializable {
    public String command;
    public List<String> commandArguments;
    public long resultCode;
    public String reason;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
