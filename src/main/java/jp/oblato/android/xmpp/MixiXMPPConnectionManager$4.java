package jp.oblato.android.xmpp;

/**
 * Runnable that calls disconnect() on the captured manager; it holds no other state.
 */
class MixiXMPPConnectionManager$4 implements Runnable {
    final MixiXMPPConnectionManager connectionManager;

    MixiXMPPConnectionManager$4(final MixiXMPPConnectionManager connectionManager) {
        super();
        this.connectionManager = connectionManager;
    }

    @Override
    public void run() {
        this.connectionManager.disconnect();
    }
}
