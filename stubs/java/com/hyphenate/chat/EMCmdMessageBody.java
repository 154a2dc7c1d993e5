// Stand-in for the chat SDK (a cloud service that cannot be had): a command (silent) message body.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    String value() {
        return action;
    }
}
