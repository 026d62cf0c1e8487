package jp.oblato.android.xmpp;

class XMPPClient$2 implements Runnable {
	final XmppConnection connection;

	XMPPClient$2(final XmppConnection client) {
		super();
		this.connection = client;
	}

	@Override
	public void run() {
		// Disconnects only while still connected, so running this after the link has dropped does
		// nothing.
		if (this.connection.isConnected()) {
			this.connection.xmppConnection.disconnect();
		}
	}
}
