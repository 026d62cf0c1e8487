// Stand-in for Google Nearby Messages' Message (play-services-nearby, not served: Google's repository only): the bytes one device publishes to the devices nearby.
package com.google.android.gms.nearby.messages;

import java.util.Arrays;

public class Message {

    private final byte[] content;

    public Message(byte[] content) {
        this.content = content.clone();
    }

    public byte[] getContent() {
        return content.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Message && Arrays.equals(content, ((Message) o).content);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(content);
    }
}
