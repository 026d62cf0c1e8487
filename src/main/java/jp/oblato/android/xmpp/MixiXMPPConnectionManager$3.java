package jp.oblato.android.xmpp;

/**
 * Runnable that passes the captured manager to MixiXMPPConnectionManager.access$4800 each time it
 * is run.
 */
class MixiXMPPConnectionManager$3 implements Runnable {
    final MixiXMPPConnectionManager connectionManager;

    MixiXMPPConnectionManager$3(final MixiXMPPConnectionManager connectionManager) {
        super();
        this.connectionManager = connectionManager;
    }

    @Override
    public void run() {
        MixiXMPPConnectionManager.access$4800(this.connectionManager);
    }
}
