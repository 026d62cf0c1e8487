package jp.oblato.android.app.checkin;

/**
 * When run, it reports no result by passing null to the callback.
 */
class NeighborCheckinSource$1 implements Runnable {
    final NeighborCheckinCallback callback;

    NeighborCheckinSource$1(final NeighborCheckinCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult((String) null);
    }
}
