package jp.oblato.android.xmpp;

import java.io.IOException;

/**
 * The link to the chat (XMPP) server. No chat server host is configured in this build, so
 * connect fails and the state goes back to DISCONNECTED; the talk screen then updates only
 * through its API requests.
 */
public class XmppConnection {

    private volatile XMPPState state = XMPPState.DISCONNECTED;

    public final XMPPState getState() {
        return state;
    }

    public final boolean isConnected() {
        return state == XMPPState.CONNECTED || state == XMPPState.AUTHENTICATING
                || state == XMPPState.AUTHENTICATED;
    }

    /**
     * @throws IOException when the server cannot be reached
     */
    public final void connect() throws IOException {
        state = XMPPState.CONNECTING;
        state = XMPPState.DISCONNECTED;
        throw new IOException("no chat server host is configured");
    }

    public final void disconnect() {
        state = XMPPState.DISCONNECTED;
    }
}
