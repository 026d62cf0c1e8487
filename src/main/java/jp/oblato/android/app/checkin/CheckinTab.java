/*
 * One tab of the check-in screen. A subclass supplies the URL and the default zoom. The tab
 * fetches the raw response on a background loader, parses its "entry" array into check-ins, and
 * fills both the list adapter and the map marker items. select attaches the tab to the list and to
 * the activity's LoaderManager, and loads only when no markers exist yet. showLocation stores a
 * new location and reloads only while the tab is selected. Registered listeners are told to show
 * or hide progress and to redraw markers. select must run before any load, because load uses
 * loaderManager.
 */
package jp.oblato.android.app.checkin;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.app.checkin.location.CheckinLocationHelper;
import jp.oblato.android.util.imagecache.NetworkImageManager;
import jp.oblato.api.client.ApiClient;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.entity.MixiCheckin;
import jp.oblato.api.parse.MixiGsonFactory;

/**
 * チェックイン画面のタブ (近辺 / 最近)。タブごとにチェックインを読み込み、リストと地図のマーカーに出す。
 */
public abstract class CheckinTab implements LoaderManager.LoaderCallbacks<String> {

    /** タブの状態を受け取る画面 */
    public interface Listener {
        boolean isLoadingMore();

        boolean isRefreshing();

        boolean isTabLocked();

        boolean isMapScrollable();

        boolean isEmpty();

        boolean isMenuVisible();

        void invalidateMap();

        void setProgressVisible(boolean visible);

        void onCheckinPosted(MixiCheckin newCheckin);

        void onFinishRequested();

        void updateMarkers();
    }

    /** 通知先の画面 */
    final ArrayList<Listener> listeners = new ArrayList<Listener>();

    /** 読み込みに使う画面のLoaderManager。選択されたときに設定する。 */
    LoaderManager loaderManager;

    /** 読み込みのローダーID */
    final int loaderId;

    /** 読み込み中か */
    boolean loading;

    final Context context;

    /** 現在地。届くまでは null。 */
    Location location;

    /**
     * Markers for the loaded check-ins that have a location. They are handed out live through
     * getMarkerItems and rebuilt on each successful load.
     */
    private final ArrayList<CheckinMarkerItem> markerItems = new ArrayList<CheckinMarkerItem>();

    private final CheckinAdapter adapter;

    /**
     * The map from the last select call; while it is null, marker refreshes are skipped.
     */
    private GoogleMap googleMap;

    /**
     * True from select until unselect. Only while it is true do new locations trigger a load and
     * finished loads refresh the markers.
     */
    private boolean selected;

    CheckinTab(final Context context, final NetworkImageManager imageManager, final int loaderId) {
        this.context = context;
        this.loaderId = loaderId;
        this.adapter = new CheckinAdapter(context);
    }

    /** 地図の既定のズーム */
    public abstract float getDefaultZoom();

    /** 読み込むURL。まだ読み込めなければ null。 */
    abstract String getUrl();

    /**
     * Returns the list itself, not a copy, so callers see later loads and removals.
     */
    public final List<CheckinMarkerItem> getMarkerItems() {
        return markerItems;
    }

    /**
     * Loads only when there are no markers, so earlier results survive reselection. A tab whose
     * check-ins all lacked a location has no markers, so it loads again on every select.
     */
    public final void select(final GoogleMap googleMap, final MapView mapView, final ListView listView,
            final CheckBox mapSwitch, final CheckinLocationHelper helper) {
        this.selected = true;
        this.googleMap = googleMap;
        // The list view's context must be a FragmentActivity; its LoaderManager runs every later
        // fetch for this tab.
        this.loaderManager = LoaderManager.getInstance((FragmentActivity) listView.getContext());
        listView.setAdapter(adapter);
        if (markerItems.isEmpty()) {
            load();
        } else if (googleMap != null) {
            for (final Listener listener : listeners) {
                listener.updateMarkers();
            }
        }
    }

    /**
     * Only clears the flag. A load that finishes afterwards still fills the adapter but no longer
     * refreshes the markers.
     */
    public final void unselect(final GoogleMap googleMap, final ListView listView, final CheckBox mapSwitch) {
        this.selected = false;
    }

    /** 位置が届いたので、この位置で読み込む */
    public final void showLocation(final Location location) {
        // The location is kept even while the tab is unselected. No load starts until the tab is
        // selected with no markers, or gets another location while selected.
        this.location = location;
        if (selected) {
            load();
        }
    }

    public final void updateLocation(final Location location, final CheckinLocationHelper helper) {
        showLocation(location);
    }

    /** 削除されたチェックインを外す */
    public final void removeCheckin(final String checkinId) {
        // Walks backwards so that removing an entry does not shift the indexes still to be
        // visited. Every matching entry is removed, not only the first.
        for (int i = markerItems.size() - 1; i >= 0; i--) {
            if (markerItems.get(i).doesCheckinItemMatch(checkinId)) {
                markerItems.remove(i);
            }
        }
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            final MixiCheckin checkin = adapter.getItem(i);
            if (checkinId.equals(checkin.checkinId)) {
                adapter.remove(checkin);
            }
        }
    }

    private void load() {
        // Without a URL no request is made, and neither the loading flag nor the progress is set.
        if (getUrl() == null) {
            return;
        }
        loading = true;
        for (final Listener listener : listeners) {
            listener.setProgressVisible(true);
        }
        // restartLoader drops any fetch still running under this ID, so only the newest request
        // delivers a result.
        loaderManager.restartLoader(loaderId, null, this);
    }

    /**
     * 読み込み結果 (レスポンスの本文)。null は読み込めなかったことを表し、表示はそのまま。
     */
    public void onResult(final String body) {
        loading = false;
        if (body != null) {
            try {
                final List<MixiCheckin> checkins = MixiCheckin.fromJsonArray(MixiGsonFactory.createCamelCase().create(),
                        new JSONObject(body).getJSONArray("entry"));
                // The lists are cleared only after parsing has succeeded, so a body without an
                // "entry" array leaves the previous rows and markers in place.
                markerItems.clear();
                adapter.clear();
                for (final MixiCheckin checkin : checkins) {
                    // Check-ins without a location are listed but get no marker. For example, 10
                    // entries with 3 lacking a location give 10 rows and 7 markers.
                    if (checkin.location != null) {
                        markerItems.add(new CheckinMarkerItem(checkin,
                                new LatLng(checkin.location.latitude, checkin.location.longitude), null, null));
                    }
                }
                adapter.addAll(checkins);
            } catch (Exception e) {
                // 読めない応答は読み込めなかったものとする
            }
        }
        // Progress is hidden after every result, including failed loads.
        for (final Listener listener : listeners) {
            listener.setProgressVisible(false);
            if (selected && googleMap != null) {
                listener.updateMarkers();
            }
        }
    }

    @Override
    public final Loader<String> onCreateLoader(final int id, final Bundle args) {
        // The URL is read once, when the loader is created, so the background fetch uses the URL
        // of that moment.
        final String url = getUrl();
        return new AsyncTaskLoader<String>(context) {
            @Override
            protected void onStartLoading() {
                // No result is kept between runs, so every start of the loader fetches again.
                forceLoad();
            }

            @Override
            public String loadInBackground() {
                ApiClient client = null;
                try {
                    client = ApiClient.create(getContext());
                    // The handler returns the body unchanged; parsing waits for onResult on the
                    // main thread.
                    return (String) client.client.fetch(url, new StringBodyHandler<String>() {
                        @Override
                        public String parseBody(final String body) {
                            return body;
                        }
                    });
                } catch (Exception e) {
                    // Any failure becomes null, which onResult treats as a failed load.
                    return null;
                } finally {
                    if (client != null) {
                        client.close();
                    }
                }
            }
        };
    }

    @Override
    public final void onLoadFinished(final Loader<String> loader, final String data) {
        onResult(data);
    }

    @Override
    public final void onLoaderReset(final Loader<String> loader) {
    }

    /** リストの行: スポット名と、投稿者とメッセージ */
    private static final class CheckinAdapter extends ArrayAdapter<MixiCheckin> {
        CheckinAdapter(final Context context) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // super fills text1 from the item's toString; both text views are then overwritten
            // below.
            final View view = super.getView(position, convertView, parent);
            final MixiCheckin checkin = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(
                    checkin.spot == null ? "" : checkin.spot.name.text);
            ((TextView) view.findViewById(android.R.id.text2)).setText(
                    (checkin.author == null ? "" : checkin.author.getDisplayName() + ": ") + checkin.message);
            return view;
        }
    }
}
