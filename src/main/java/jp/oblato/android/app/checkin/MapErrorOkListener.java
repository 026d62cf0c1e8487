package jp.oblato.android.app.checkin;

import android.content.DialogInterface;

/**
 * Closes the dialog that no map application can show the spot.
 */
final class MapErrorOkListener implements DialogInterface.OnClickListener {
    private final CheckInDetailActivity activity;

    MapErrorOkListener(CheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(0);
    }
}
