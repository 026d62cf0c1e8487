/*
 * Cancels the given client's current request on its own thread once the thread is started.
 */
package jp.oblato.api.client;

public class CancelRequestThread extends Thread {

    final MixiApiClient client;

    public CancelRequestThread(final MixiApiClient client) {
        super();
        this.client = client;
    }

    @Override
    public void run() {
        this.client.currentRequest.cancel();
    }
}
