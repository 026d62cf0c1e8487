package jp.oblato.android.xmpp;

/**
 * Runnable that calls connect() on the captured manager, so connecting can run on another thread.
 */
class MixiXMPPConnectionManager$2 implements Runnable {
	final MixiXMPPConnectionManager connectionManager;

	MixiXMPPConnectionManager$2(final MixiXMPPConnectionManager connectionManager) {
		super();
		this.connectionManager = connectionManager;
	}

	@Override
	public void run() {
		this.connectionManager.connect();
	}
}
