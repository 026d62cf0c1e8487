/*
 * Handler task that asks the given service to refresh its online status.
 */
package jp.oblato.android.app.message.service;

class RefreshStatusRunnable implements Runnable {

    final MixiXMPPService service;

    RefreshStatusRunnable(MixiXMPPService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.refreshOnlineStatus();
    }
}
