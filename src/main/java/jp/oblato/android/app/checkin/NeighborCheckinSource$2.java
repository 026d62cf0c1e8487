package jp.oblato.android.app.checkin;

/**
 * Same as the other runnable, it passes null to the callback when run.
 */
class NeighborCheckinSource$2 implements Runnable {
    final NeighborCheckinCallback callback;

    NeighborCheckinSource$2(final NeighborCheckinCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult((String) null);
    }
}
