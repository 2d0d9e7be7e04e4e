// Stand-in for the Getui SDK's GTTransmitMessage (a pass-through message).
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTTransmitMessage implements Serializable {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
