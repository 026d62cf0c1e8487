/*
 * Wraps Google Play services map and location calls for the check-in screens. obtainGoogleMap
 * starts getMapAsync and caches the map in a field once the callback arrives. onCheckinPosted uses
 * that cached map, while moveCamera works on a map the caller passes in. createLocationRequest
 * builds a balanced-power request with a one-minute interval.
 */
package jp.oblato.android.app.checkin.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import jp.oblato.android.app.compose.ui.helper.MapLocationHelper;
import jp.oblato.api.entity.MixiCheckin;

/**
 * チェックイン位置情報ヘルパー。チェックイン投稿画面は注入を受けるだけで、位置はスポットが持つ。
 * チェックイン画面では地図の取得、位置情報APIのクライアント、カメラの移動を受け持つ。
 */
public class CheckinLocationHelper extends MapLocationHelper {

    /** 位置情報の更新間隔 (ミリ秒) */
    private static final long UPDATE_INTERVAL = 60 * 1000L;

    /** MapViewから届いた地図。届くまでは null。 */
    private GoogleMap googleMap;

    /**
     * MapViewの地図を返す。地図は非同期に届くので、届くまでは null (画面は再開時に取り直す)。
     */
    public final GoogleMap obtainGoogleMap(final MapView mapView) {
        if (googleMap == null && mapView != null) {
            // Every call made before the map arrives starts another getMapAsync. The first call
            // returns null; a later call returns the cached map.
            mapView.getMapAsync(map -> googleMap = map);
        }
        return googleMap;
    }

    /** 位置情報APIにつなぐクライアントを作る。 */
    public final GoogleApiClient buildGoogleApiClient(final GoogleApiClient.ConnectionCallbacks callbacks) {
        return buildApiClient(callbacks);
    }

    /** 位置情報の更新の要求。 */
    public static LocationRequest createLocationRequest() {
        return new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, UPDATE_INTERVAL).build();
    }

    /** 地図の中心を位置に移す。地図がまだ届いていなければ何もしない。 */
    public static void moveCamera(final float zoom, final Location location, final GoogleMap map,
            final MapView mapView) {
        if (map != null) {
            // location must be non-null even when the map is present, or getLatitude throws
            // NullPointerException.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), zoom));
        }
    }

    /** チェックインが投稿された。地図が届いていればその場所へ移る。 */
    public final void onCheckinPosted(final MixiCheckin newCheckin) {
        if (newCheckin.location != null && googleMap != null) {
            // newLatLng keeps the current zoom, whereas moveCamera sets the zoom it is given.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(newCheckin.location.latitude, newCheckin.location.longitude)));
        }
    }
}
