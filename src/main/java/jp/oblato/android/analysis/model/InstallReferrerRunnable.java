/*
 * Defers one referrer report: the handler and referrer string captured at construction are passed
 * to InstallReferrerReceiver.reportReferrer on whichever thread runs it.
 */
package jp.oblato.android.analysis.model;

import install.referrer.InstallReferrerReceiver;

class InstallReferrerRunnable implements Runnable {
    final String referrer;
    final InstallReferrerReceiver handler;

    InstallReferrerRunnable(InstallReferrerReceiver handler, String referrer) {
        this.handler = handler;
        this.referrer = referrer;
    }

    @Override
    public void run() {
        InstallReferrerReceiver.reportReferrer(handler, referrer);
    }
}
