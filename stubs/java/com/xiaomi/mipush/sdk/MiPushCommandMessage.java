/* Stand-in for the Xiaomi push SDK's command result (the SDK is not served): command, its arguments and result code. */
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * The SDK's command result also carries a reason and a category.
 */
public class MiPushCommandMessage {
    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
