package jp.oblato.android.xmpp;

class XMPPClient$2 implements Runnable {
	final XMPPClient connection;

	XMPPClient$2(final XMPPClient client) {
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
