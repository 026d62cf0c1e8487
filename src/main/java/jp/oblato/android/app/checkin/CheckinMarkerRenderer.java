/*
 * Supplies info window contents for check-in map markers. The marker's snippet holds a check-in
 * ID, which is matched against the item list to find the check-in whose spot name is shown.
 */
package jp.oblato.android.app.checkin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * マーカーの吹き出し。マーカーのスニペット (チェックインID) のチェックインのスポット名を出す。
 */
final class CheckinMarkerRenderer implements GoogleMap.InfoWindowAdapter {

    private final Context context;

    private final List<CheckinMarkerItem> items;

    CheckinMarkerRenderer(final Context context, final List<CheckinMarkerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // Returning null keeps the map's default window frame; the map then asks getInfoContents
        // for the inside.
        return null;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        for (final CheckinMarkerItem item : items) {
            if (item.doesCheckinItemMatch(marker.getSnippet())) {
                final TextView view = new TextView(context);
                view.setText(item.getCheckinInfo().spot == null ? "" : item.getCheckinInfo().spot.name.text);
                return view;
            }
        }
        // When no item matches, null leaves the map's default contents in place.
        return null;
    }
}
