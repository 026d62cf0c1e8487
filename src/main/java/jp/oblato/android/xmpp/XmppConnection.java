package jp.oblato.android.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;

import fensator.commons.http.FixedHttpClient;

/**
 * The link to the chat (XMPP) server, over Smack: signs in with the user's OAuth access token
 * (X-OAUTH2) and hands the body of each message stanza to the receiver. The chat host is
 * {@link #HOST}; with the setting {@link FixedHttpClient#API_BASE_PROPERTY} it is that host, on
 * the port after the API's when that names one, else on {@link #PORT}.
 */
public class XmppConnection {

    static final String DOMAIN = "sns.example";

    static final String HOST = "xmpp.sns.example";

    static final int PORT = 5222;

    private volatile XMPPState state = XMPPState.DISCONNECTED;

    XMPPTCPConnection xmppConnection;

    public final XMPPState getState() {
        return state;
    }

    public final boolean isConnected() {
        return state == XMPPState.CONNECTED || state == XMPPState.AUTHENTICATING
                || state == XMPPState.AUTHENTICATED;
    }

    /**
     * @throws IOException when the server cannot be reached or refuses the token
     */
    public final void connect(String user, String token, BodyReceiver receiver) throws IOException {
        state = XMPPState.CONNECTING;
        try {
            String host = HOST;
            int port = PORT;
            ConnectionConfiguration.SecurityMode security = ConnectionConfiguration.SecurityMode.required;
            String base = System.getProperty(FixedHttpClient.API_BASE_PROPERTY);
            if (base != null && !base.isEmpty()) {
                URI uri = URI.create(base);
                host = uri.getHost();
                port = uri.getPort() == -1 ? PORT : uri.getPort() + 1;
                // The chat stand-in that the setting points at speaks no TLS.
                security = ConnectionConfiguration.SecurityMode.disabled;
            }
            xmppConnection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(DOMAIN)
                    .setHostAddress(InetAddress.getByName(host))
                    .setPort(port)
                    .setUsernameAndPassword(user, token)
                    .setSecurityMode(security)
                    .build());
            xmppConnection.addAsyncStanzaListener(
                    stanza -> receiver.onBody(((Message) stanza).getBody()), StanzaTypeFilter.MESSAGE);
            xmppConnection.connect();
            state = XMPPState.CONNECTED;
            state = XMPPState.AUTHENTICATING;
            xmppConnection.login();
            state = XMPPState.AUTHENTICATED;
        } catch (IOException | SmackException | XMPPException | InterruptedException e) {
            disconnect();
            throw new IOException(e);
        }
    }

    public final void disconnect() {
        if (xmppConnection != null) {
            new DisconnectTask(this).run();
        }
        state = XMPPState.DISCONNECTED;
    }

    public interface BodyReceiver {
        void onBody(String body);
    }

    static class DisconnectTask implements Runnable {
        final XmppConnection connection;

        DisconnectTask(final XmppConnection client) {
            super();
            this.connection = client;
        }

        @Override
        public void run() {
            // Disconnects only while still connected, so running this after the link has dropped
            // does nothing.
            if (this.connection.isConnected()) {
                this.connection.xmppConnection.disconnect();
            }
        }
    }
}
