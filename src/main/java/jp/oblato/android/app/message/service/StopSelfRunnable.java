/*
 * Handler task that stops the given service when its posted delay runs out.
 */
package jp.oblato.android.app.message.service;

class StopSelfRunnable implements Runnable {

    final MixiXMPPService service;

    StopSelfRunnable(MixiXMPPService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
