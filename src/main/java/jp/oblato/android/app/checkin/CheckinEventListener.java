/*
 * Only holds the CheckInDetailActivity it was built for; it declares no methods of its own.
 */
package jp.oblato.android.app.checkin;

import jp.oblato.android.event.ViewEventListener;

/**
 * The check-in detail screen's view events.
 */
final class CheckinEventListener implements ViewEventListener {
    private final CheckInDetailActivity activity;

    CheckinEventListener(CheckInDetailActivity activity) {
        this.activity = activity;
    }
}
