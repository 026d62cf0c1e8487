/*
 * Each time the map camera stops moving, asks the CheckinTab listener to invalidate the map so the
 * markers are redrawn for the new view.
 */
package jp.oblato.android.app.checkin;

import com.google.android.gms.maps.GoogleMap;

/**
 * 地図の移動が止まったら、マーカーを描き直させる。
 */
final class CameraIdleListener implements GoogleMap.OnCameraIdleListener {

    private final CheckinTab.Listener listener;

    CameraIdleListener(final CheckinTab.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCameraIdle() {
        listener.invalidateMap();
    }
}
