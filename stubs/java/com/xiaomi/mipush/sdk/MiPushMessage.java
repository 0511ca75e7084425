/* Stand-in for the Xiaomi push SDK's pass-through message (the SDK is not served): its content. */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    /**
     * The SDK's message also carries an id, title and extras.
     */
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
