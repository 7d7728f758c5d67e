/* Plain stand-in for the Xiaomi push SDK (not served): the result of a command such as
 * "register", as the push service delivers it to the app's PushMessageReceiver. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final long resultCode;
    private final String reason;
    private final List<String> commandArguments;

    MiPushCommandMessage(String command, long resultCode, String reason, List<String> commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
        this.commandArguments = commandArguments;
    }

    @Override
    public String toString() {
        return "command=" + command + ", resultCode=" + resultCode + ", reason=" + reason + ", commandArguments=" + commandArguments;
    }
}
