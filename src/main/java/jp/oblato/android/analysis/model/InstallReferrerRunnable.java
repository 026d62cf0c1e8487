package jp.oblato.android.analysis.model;

/**
 * Carries one referrer string so the handler can process it whenever this runnable is run.
 */
class InstallReferrerRunnable implements Runnable {
    final String referrer;
    final InstallReferrerReceiveIntentHandler handler;

    InstallReferrerRunnable(InstallReferrerReceiveIntentHandler handler, String referrer) {
        this.handler = handler;
        this.referrer = referrer;
    }

    @Override
    public void run() {
        InstallReferrerReceiveIntentHandler.access$4300(handler, referrer);
    }
}
