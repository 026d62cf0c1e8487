/*
 * Check-in screen that shows the tabs' check-ins either as a list or on a Google map, switched by
 * a checkbox. onCreate wires the views and builds the location client. It then either reuses tabs
 * retained across a configuration change or creates the neighbor and recent tabs, and selects one.
 * When the location client connects, the camera is placed and each tab gets the location; later
 * fixes go to every tab until onStop. The activity adds itself as listener on each tab and answers
 * the tabs' CheckinTab.Listener calls. currentTab points at the selected tab, or is -1 when none
 * is.
 */
package jp.oblato.android.app.checkin;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.app.checkin.location.CheckinLocationHelper;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.MenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.compat.Compatibility;
import jp.oblato.android.util.imagecache.NetworkImageManager;
import jp.oblato.api.entity.MixiCheckin;

/**
 * Activity for use with Checkin.
 */
public class CheckInActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener,
    MixiSession.SessionListener, CheckinTab.Listener, MenuHelper.MenuHelperListener {

    /** 自身のロガータグ */
    private static final String TAG = CheckInActivity.class.getSimpleName();

    /**
     * Supplies the map, the API client, the last known location and the posted check-in handling
     * used below.
     */
    @Inject
    CheckinLocationHelper mMixiCheckinLocationHelper;

    /**
     * Set through the injected setMenuHelper method; onCreate then hides its primary and secondary
     * items.
     */
    private MenuHelper menuHelper;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    private Toolbar toolbar;

    /** アプリケーション全体で使用されているセッション */
    private MixiSession session;

    /** MapView */
    MapView mapView;

    /** Google Map */
    private GoogleMap googleMap;

    /** List */
    ListView listView;

    /** ListとMapを切り替えるView */
    private CheckBox mapSwitch;

    /** 読み込み中を表示するインジケータ */
    ProgressBar progressBar;

    /** 切り替え用のタブ項目リスト */
    private ArrayList<CheckinTab> tabs;

    /** 最後に選択されていたタブ */
    private int lastTab = -1;

    /** 最後のズーム値 */
    private float lastCameraZoom = -1;

    /** 現在選択されているタブ */
    private int currentTab = -1;

    /**
     * Connected in onStart and disconnected in onStop; onConnected runs after each successful
     * connect.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Built once in onCreate and used only for the update request in onConnected.
     */
    private LocationRequest locationRequest;

    /**
     * Shown and hidden together with listView by VisibilityToggleListener.
     */
    View listSeparator;

    @Inject
    void setMenuHelper(MenuHelper menuHelper) {
        this.menuHelper = menuHelper;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.checkin_activity);

        toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        menuHelper.primaryMenuItemVisible = false;
        menuHelper.secondaryMenuItemVisible = false;

        // Map
        this.session = (MixiSession) this.getApplicationContext();
        // Removed again in onDestroy, so the session does not keep this activity as a listener
        // after it is gone.
        this.session.addSessionListener(this);
        this.mapView = (MapView) this.findViewById(R.id.mapView);
        if (this.mapView != null) {
            // MapView needs its lifecycle forwarded by hand: this call starts the chain that
            // onResume, onPause, onLowMemory and onDestroy continue.
            this.mapView.onCreate(savedInstanceState);
            // The child view found by this id is moved only if its layout params are
            // RelativeLayout params; it is then pinned to the bottom-left with a 10dp left and
            // 80dp bottom margin.
            View locationIcon = this.mapView.findViewById(0x1);
            if (locationIcon != null && locationIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                int leftMargin = dpToPx(10);
                int topMargin = dpToPx(0);
                int rightMargin = dpToPx(0);
                int bottomMargin = dpToPx(80);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationIcon.getLayoutParams();
                // 左下部マージン設定
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            }
        }
        // Map GoogleMap取得
        if (this.googleMap == null) {
            // Fetched here and again in onResume while still null, so a map that is not ready at
            // creation is picked up later.
            this.googleMap = mMixiCheckinLocationHelper.obtainGoogleMap(this.mapView);
        }

        googleApiClient = mMixiCheckinLocationHelper.buildGoogleApiClient(this);
        locationRequest = CheckinLocationHelper.createLocationRequest();

        // List
        this.listView = (ListView) this.findViewById(R.id.list);
        this.listSeparator = this.findViewById(R.id.listSeparator);

        // 切り替えボタン
        this.mapSwitch = (CheckBox) this.findViewById(R.id.viewSwitcher);
        this.mapSwitch.setOnCheckedChangeListener(new VisibilityToggleListener());

        // 現在の読み込み状態を示すインジケータ
        this.progressBar = (ProgressBar) this.findViewById(R.id.RefreshProgress);

        View postButton = findViewById(R.id.post_button);

        if (postButton != null) {
            // postClickListener is a field initializer, so it is already set when onCreate runs.
            postButton.setOnClickListener(this.postClickListener);
        }

        final NetworkImageManager imageManager = session.getNetworkImageManager();
        boolean alreadyCreatedTabs = false;
        // Non-null only when the activity is recreated after a configuration change; the map then
        // holds the "tabs" list and the "bundle" written by
        // onRetainCustomNonConfigurationInstance.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> saved = (HashMap<String, Object>) this.getLastCustomNonConfigurationInstance();
        if (saved != null) {
            alreadyCreatedTabs = true;
            this.tabs = (ArrayList<CheckinTab>) saved.get("tabs");
            Bundle bundle = (Bundle) saved.get("bundle");
            this.lastTab = bundle.getInt("lastTab");
            // Because currentTab now equals lastTab, the selectTab(lastTab) call below takes the
            // already-selected branch while the list is visible, and the select branch otherwise.
            this.currentTab = this.lastTab;
            this.lastCameraZoom = bundle.getFloat("lastCameraZoom");
        }
        // On a fresh start index 0 is the neighbor tab and index 1 the recent tab, matching the
        // indices onTabClick uses.
        if (!alreadyCreatedTabs) {
            this.tabs = new ArrayList<CheckinTab>();
            // 近辺チェックイン
            this.tabs.add(new NeighborCheckinCallback(this.getApplicationContext(), imageManager));
            // 最近のチェックイン
            this.tabs.add(new RecentCheckinCallback(this.getApplicationContext(), imageManager));
        }
        // Needed on both paths: onDestroy removed the old activity from each retained tab's
        // listeners, so the new instance adds itself again.
        this.registerTabListeners();
        // lastTab is still -1 on a fresh start, so tab 0 is selected first.
        if (this.lastTab == -1) {
            this.selectTab(0);
        } else {
            this.selectTab(lastTab);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // A successful connect leads to onConnected, which places the camera and starts location
        // updates.
        googleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // MapView描画
        if (this.googleMap == null) {
            this.googleMap = mMixiCheckinLocationHelper.obtainGoogleMap(this.mapView);
        }
        this.mapView.onResume();
    }

    @Override
    public void onStop() {
        // Skips the removal when the client never connected; updates are only requested from
        // onConnected.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // デモモード
        if (MixiSession.isDemoMode()) {
            // In demo mode a fixed location is shown at zoom 14 and no updates are requested,
            // because of the early return.
            Location location = new Location("gps");
            location.setAccuracy(0f);
            location.setLatitude(35.658568303086);
            location.setLongitude(139.7454869555);

            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(35.658568303086, 139.7454869555), 14);
            googleMap.moveCamera(update);
            mapView.onResume();
            showLocation(location);
            return;
        }

        // When no last fix exists, the camera goes to the same fixed coordinates at the tab's
        // default zoom and a toast is shown. In that case the tabs are not given a location and no
        // updates are requested.
        Location location = mMixiCheckinLocationHelper
                .getLastLocation(googleApiClient);
        if (location == null) {
            // 座標情報が取得できない場合、固定の座標を現在地にする
            Location defaultPosition = new Location("gps");
            defaultPosition.setLatitude(35.658568303086);
            defaultPosition.setLongitude(139.7454869555);
            CheckinLocationHelper.moveCamera(getCurrentTab().getDefaultZoom(), defaultPosition,
                googleMap, mapView);
            Toast.makeText(this.getApplicationContext(),
                    R.string.mixi_check_error_no_location_source,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Change Zoom Resume
            if (lastCameraZoom != -1) {
                CheckinLocationHelper.moveCamera(lastCameraZoom, location,
                        googleMap, mapView);
            } else {
                CheckinLocationHelper.moveCamera(getCurrentTab().getDefaultZoom(), location,
                        googleMap, mapView);
            }
            showLocation(location);
            // Later fixes reach the tabs through onLocationChanged until onStop removes the
            // updates.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting leads back to onConnected once the connection returns, which moves the
        // camera and requests updates again.
        googleApiClient.connect();
    }

    // 要求されたリクエストの結果
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // リクエストの値で結果を判断
        switch (requestCode) {
        // チェックイン詳細からの結果
        case 1:
            // Only result code 2 under request code 1 is acted on; every other combination is
            // ignored.
            switch (resultCode) {
            // チェックイン削除された場合
            case 2:
                // 削除のcheckin ID取得
                final String deletedCheckinId = data.getStringExtra("deletedCheckinId");
                if (deletedCheckinId != null) {
                    // 各タブへ通知
                    for (final CheckinTab tab : this.tabs) {
                        // Each tab removes the matching check-in from its own data.
                        tab.removeCheckin(deletedCheckinId);
                    }
                }
                break;
            }
            break;
        }
    }

    @Override
    public final void onLocationChanged(final Location location) {
        // Each tab receives the fix together with the helper.
        for (final CheckinTab tab : this.tabs) {
            tab.updateLocation(location, mMixiCheckinLocationHelper);
        }
    }

    /* 受信した位置情報でMap表示 */
    private void showLocation(final Location location) {
        for (final CheckinTab tab : this.tabs) {
            tab.showLocation(location);
        }
    }

    /* タブリスナーをセット */
    private void registerTabListeners() {
        for (final CheckinTab tab : this.tabs) {
            // Gives the tabs a way to reach the CheckinTab.Listener methods this activity
            // implements below.
            tab.listeners.add(this);
        }
    }

    @Override
    public void onPause() {
        if (googleMap != null) {
            // Saving the zoom here lets the next onConnected keep it in place of the tab's
            // default.
            lastCameraZoom = googleMap.getCameraPosition().zoom;
        }
        this.mapView.onPause();

        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // mapView低メモリ通知
        this.mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // Finish時の終了処理
        if (this.isFinishing()) {
            // Loaders are destroyed only when finishing; on a configuration change the tabs and
            // their loaders are handed to the new instance instead.
            for (final CheckinTab tab : this.tabs) {
                if (tab.loaderManager != null) tab.loaderManager.destroyLoader(tab.loaderId);
            }
        }
        // リスナに追加されていれば削除
        // チェックイン削除の通知を受け付けない
        for (final CheckinTab tab : this.tabs) {
            // Done on every destroy, including configuration changes, so retained tabs no longer
            // call back into this instance.
            tab.listeners.remove(this);
        }

        // セッションの終了
        this.session.removeSessionListener(this);

        // destroy MapView
        this.mapView.onDestroy();

        super.onDestroy();
    }

    /* 現在選択されたタブ取得 */
    protected final CheckinTab getCurrentTab() {
        // Precondition: a tab must be selected, since currentTab -1 makes tabs.get throw
        // IndexOutOfBoundsException.
        return this.tabs.get(this.currentTab);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // 最後に選択されていたタブ番号保存
        final int lastTab = this.currentTab;
        // The zoom is read before the tabs are unselected, and googleMap must be non-null at this
        // point.
        final float lastCameraZoom = googleMap.getCameraPosition().zoom;
        // すべてのタブ非選択
        this.selectTab(-1);

        // タブリスト、スクロール位置、最後に選択されていたタブ番号保存
        final HashMap<String, Object> saved = new HashMap<String, Object>();
        // The same list instance is passed on, and onCreate casts it back.
        saved.put("tabs", this.tabs);
        final Bundle bundle = new Bundle();
        bundle.putInt("lastTab", lastTab);
        bundle.putFloat("lastCameraZoom", lastCameraZoom);
        saved.put("bundle", bundle);
        return saved;
    }

    /**
     * Listタブがタップされた場合の処理
     */
    public void onTabClick(final View view) {
        // These ids map to indices 0 and 1, the order in which onCreate adds the tabs.
        switch (view.getId()) {
        case R.id.ViewSwitcherNeighbor:
            this.selectTab(0);
            break;
        case R.id.ViewSwitcherRecent:
            this.selectTab(1);
            break;
        }
    }

    /**
     * Checked shows the list and its separator and hides the map; unchecked shows only the map.
     */
    private final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

            // チェックインレイアウトの表示状態の切り替え
            CheckInActivity.this.listView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            listSeparator.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            CheckInActivity.this.mapView.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
        }
    }

    // タブ選択
    private void selectTab(final int selectedTab) {

        // すでに選択されているリストタブをクリックした場合のみスクロール処理を行う
        // クリックしたタブと現在選択されているタブが一致している場合かつ、
        // タブの選択状態とListが開かれている状態が一致している場合にスクロール
        final boolean isSelected = this.currentTab == selectedTab;
        // Example: with tab 1 selected and the list visible, tapping tab 1 only scrolls to the
        // top. With the map visible instead, tab 1 is unselected and then selected again.
        final boolean isListOpened = this.listView.getVisibility() == View.VISIBLE;
        if (isSelected && isListOpened) {
            // 選択済みの場所が押された時の動作
            if (this.listView.getCount() > 0) {
                // リスト先頭までスクロールする
                Compatibility.scrollToTop(this.listView);
            }
        } else {
            // 今まで選択されていたタブの選択を解除する
            if (this.currentTab != -1) {
                // Skipped when nothing is selected, for example on first creation.
                this.getCurrentTab().unselect(this.googleMap, this.listView, this.mapSwitch);
            }
            // 選択状態にする
            this.currentTab = selectedTab;
            // A -1 argument stops here with no tab selected.
            if (this.currentTab != -1) {
                this.getCurrentTab().select(this.googleMap, this.mapView, this.listView, this.mapSwitch,
                        mMixiCheckinLocationHelper);
                // タブの読み込み状態をインジケータに反映
                this.setProgressVisible(this.getCurrentTab().loading);
            }
        }
    }

    
    /**
     * This activity keeps no loading, refresh, lock, scroll, empty or menu state of its own, so
     * each of these Listener queries returns a fixed false.
     */
    @Override
    public final boolean isLoadingMore() {
        // 追加読み込み中でない
        return false;
    }

    @Override
    public final boolean isRefreshing() {
        // リフレッシュ中でない
        return false;
    }

    @Override
    public final boolean isTabLocked() {
        // タブがロックされていない
        return false;
    }

    @Override
    public final boolean isMapScrollable() {
        // マップスクロール不可
        return false;
    }

    @Override
    public final boolean isEmpty() {
        // データある
        return false;
    }

    @Override
    public final boolean isMenuVisible() {
        // メニュー非表示
        return false;
    }

    @Override
    public final void invalidateMap() {
        // postInvalidate lets this request come from a thread other than the UI thread.
        this.mapView.postInvalidate();
    }

    @Override
    public final void setProgressVisible(final boolean visible) {
        // Posted to the UI thread so a tab may call this from any thread. Hiding uses INVISIBLE,
        // so the bar keeps its layout space.
        this.runOnUiThread(new Runnable() {
            public void run() {
                CheckInActivity.this.progressBar.setVisibility(visible ? View.VISIBLE
                        : View.INVISIBLE);
            }
        });
    }

    @Override
    public final void onCheckinPosted(final MixiCheckin newCheckin) {
        // The helper handles the newly posted check-in for this activity.
        mMixiCheckinLocationHelper.onCheckinPosted(newCheckin);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuHelper.createOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The menu helper handles items first, and only items it does not handle go to the
        // superclass.
        return menuHelper.handleOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuHelper.prepareOptionsMenu(menu);
        return true;
    }

    @Override
    public final void onFinishRequested() {
        this.finish();
    }

    public void onBackClick(View view) {
        // CLEAR_TOP closes the activities above an existing HomeActivity in the task.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * 新しい位置でマーカー更新
     */
    @Override
    public final void updateMarkers() {
        // 表示中のマーカーをクリア
        final GoogleMap clearedMap = this.googleMap;
        // The map is cleared before the current tab's markers are added, so markers from an
        // earlier tab or location do not remain.
        clearedMap.clear();

        // Null items are skipped. Each marker's snippet carries its check-in id, which links it
        // back to its item.
        for (CheckinMarkerItem item : getCurrentTab().getMarkerItems()) {
            if (item != null) {
                this.googleMap.addMarker(item.getMarkerOptions());
            }
        }
        final GoogleMap rendererMap = this.googleMap;
        // Info windows are drawn by CheckinMarkerRenderer from the same current-tab item list.
        final CheckinMarkerRenderer renderer = new CheckinMarkerRenderer(this, this.getCurrentTab().getMarkerItems());
        rendererMap.setInfoWindowAdapter(renderer);

        final GoogleMap listenerMap = this.googleMap;
        // The camera idle listener is set again on every marker refresh.
        final CameraIdleListener cameraIdleListener = new CameraIdleListener(this);
        listenerMap.setOnCameraIdleListener(cameraIdleListener);
    }

    /**
     * 投稿ボタンのクリックリスナー
     */
    private View.OnClickListener postClickListener = new PostButtonListener(this);

    /**
     * Scales by the display density and truncates; for example, at density 3.0 an 80dp margin
     * becomes 240px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                this.getResources().getDisplayMetrics());

    }

}
