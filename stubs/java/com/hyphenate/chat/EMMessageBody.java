// Stand-in for the chat SDK (a cloud service that cannot be had): content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
    /** The body's single text value (text or action), used when the message is parcelled. */
    abstract String value();
}
