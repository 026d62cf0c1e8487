/*
 * Wraps the Play services location client and the map camera. Callers build a client, connect it
 * themselves, read the last known location, and move the map there at zoom 16.
 */
package jp.oblato.android.app.compose.ui.helper;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import jp.oblato.android.common.helper.ContextHelper;

/**
 * 地図と現在地のヘルパー。現在地は Play 開発者サービスの位置情報 (最後に得た位置) から取る。
 */
public class MapLocationHelper extends ContextHelper {

    /** 地図の既定のズーム。 */
    private static final float DEFAULT_ZOOM = 16f;

    /**
     * 位置情報APIにつなぐクライアントを作る。接続は呼び出し側が行う。
     */
    public final GoogleApiClient buildApiClient(final GoogleApiClient.ConnectionCallbacks callbacks) {
        return new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(callbacks)
                .build();
    }

    /**
     * 最後に得た位置。位置の権限がないときや位置がまだないときは null。
     */
    public final Location getLastLocation(final GoogleApiClient client) {
        try {
            return LocationServices.FusedLocationApi.getLastLocation(client);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 地図の中心を位置に移す。
     */
    public static void moveCameraTo(final Location location, final GoogleMap map) {
        // location must not be null, so callers check what getLastLocation returned first.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(location.getLatitude(), location.getLongitude()), DEFAULT_ZOOM));
    }
}
