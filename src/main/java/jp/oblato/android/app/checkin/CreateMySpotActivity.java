/*
 * Shows a form for naming and describing a new spot at the device's position, previews that
 * position on a static map, and posts it to a spots API. The location comes first from the
 * launching intent. It may then be replaced by a fixed fallback when Play services are missing, by
 * saved state, and finally by the last known location once the location client connects in
 * onConnected. That client is built only after the map is ready. Every text change re-runs
 * updateTextLength and updatePostButton, so the post item is enabled only when a location exists
 * and both fields fit their limits. Posting runs CreateSpotTask, which shows a progress dialog,
 * sends JSON in the background, and on success hands a Spot to PostCheckinActivity and finishes.
 */
package jp.oblato.android.app.checkin;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.app.compose.ui.helper.MapLocationHelper;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.ProgressDialogFragment;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.client.ApiCallback;
import jp.oblato.api.client.ApiClient;
import jp.oblato.api.entity.MixiCheckin;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * マイスポット新規追加画面です。
 */
public class CreateMySpotActivity extends BaseActivity
        implements TextWatcher,
        GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.maps.OnMapReadyCallback, MixiSession.SessionListener {

    private static final String TAG = CreateMySpotActivity.class.getSimpleName();

    /**
     * Key under which a caller passes the starting Location; it is read once in onCreate and may
     * be absent, leaving the field null.
     */
    private static final String EXTRA_LOCATION = "jp.oblato.android.app.checkin.CreateMySpotActivity.EXTRA_LOCATION";
    /**
     * Bundle key for the current location, so a recreated activity keeps its fix instead of
     * waiting for a new connection.
     */
    private static final String SAVE_STATE_LAST_FIXED_LOCATION = "jp.oblato.android.app.checkin.CreateMySpotActivity.SAVE_STATE_LAST_FIXED_LOCATION";
    /**
     * Fallback position, used when Play services are missing at creation and as the camera target
     * in onConnected when no location is known at all; the provider string only labels the object.
     */
    private static final Location DEFAULT_LOCATION = new Location("gps");

    static {
        DEFAULT_LOCATION.setLongitude(139.7454869555);
        DEFAULT_LOCATION.setLatitude(35.658568303086);
    }

    /**
     * Maximum body length in characters; the title uses a separate limit of 30, written inline in
     * updatePostButton and updateTextLength.
     */
    private static final int COMPOSE_TEXT_NUM = 150;
    /**
     * Request code passed to the fullscreen emoji editor and matched in onActivityResult to
     * restore its text into the body field.
     */
    private static final int REQUEST_CODE_ADD_EMOJI = 1;

    /**
     * Assigned in onPrepareOptionsMenu and null until the menu is first prepared, which is why
     * updatePostButton checks it before toggling.
     */
    private MenuItem postMenuItem;
    private ProgressDialogFragment progressDialog;

    EditText titleEditText;
    EmojiEditText bodyEditText;
    /**
     * The location that will be posted; while it is null, posting stays disabled and the post
     * action does nothing.
     */
    Location location;
    private com.google.android.gms.maps.GoogleMap map;
    private Toolbar toolbar;
    private MixiSession session;
    private GoogleApiClient apiClient;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private MapLocationHelper mMixiCheckinLocationHelper;
    @Inject
    MyselfHelper mMyselfHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_myspot);
        Intent intent = getIntent();
        location = intent.getParcelableExtra(EXTRA_LOCATION);
        // INVISIBLE keeps the emoji button's layout space, while GONE removes the photo and
        // visibility controls from the layout entirely.
        findViewById(R.id.AddEmojiButton).setVisibility(View.INVISIBLE);
        findViewById(R.id.AddPhotoButton).setVisibility(View.GONE);
        findViewById(R.id.VisibilitySpinner).setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        session = (MixiSession) getApplication();
        // Registered here and unregistered in onDestroy; the session calls onFinishRequested to
        // close this screen.
        session.registerSessionListener((MixiSession.SessionListener) this);
        titleEditText = (EditText) findViewById(R.id.SpotTitleEditText);
        titleEditText.addTextChangedListener(this);
        titleEditText.setOnFocusChangeListener(focusListener);
        bodyEditText = (EmojiEditText) findViewById(R.id.SpotBodyEditText);
        bodyEditText.addTextChangedListener(this);
        bodyEditText.setOnFocusChangeListener(focusListener);
        findViewById(R.id.AddEmojiButton).setOnClickListener(
                new EmojiClickListener(this)
        );
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.MapFragment);
        if (mapFragment != null) {
            // apiClient is only built in onMapReady(...) below. Without the fragment it stays null, which
            // onStart and onStop check for.
            mapFragment.getMapAsync(this);
        }
        // Draws the counter once for whichever field already has focus; with neither field
        // focused, the counter is left unchanged.
        updateTextLength();
        // Only SERVICE_MISSING triggers the fallback, and it overrides any intent location; other
        // non-success results leave the intent value as it is, possibly null.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_MISSING) {
            // プレイサービスがない場合は既定の位置を使う
            location = DEFAULT_LOCATION;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null location is saved too, so restoring sets the field back to null.
        outState.putParcelable(SAVE_STATE_LAST_FIXED_LOCATION, location);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey(SAVE_STATE_LAST_FIXED_LOCATION)) {
            location = savedInstanceState.getParcelable(SAVE_STATE_LAST_FIXED_LOCATION);
            // Re-evaluates the post item because the restored location may differ; postMenuItem
            // may still be null at this point.
            updatePostButton();
            // The map may not have arrived yet. onMapReady(...) moves the camera itself once it does.
            if ((location != null) && (map != null)) {
                MapLocationHelper.moveCameraTo(location, map);
            }
        }
    }

    private final View.OnFocusChangeListener focusListener = new FocusListener(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_myspot_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        postMenuItem = menu.findItem(R.id.MenuItemPostEntry);
        // Forces the post item onto the toolbar instead of the overflow menu.
        MenuItemCompat.setShowAsAction(postMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        updatePostButton();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.MenuItemPostEntry) {
            // 空白だけのスポット名は設定不可とする
            if (titleEditText.getText().toString().replaceAll("\\s+$", "").length() == 0) {
                Toast.makeText(this, R.string.checkin_create_spot_error_space_only_not_allowed,
                        Toast.LENGTH_SHORT).show();
            } else if (location != null) {
                new CreateSpotTask().execute(location);
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public final void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        map = googleMap;
        // All gestures and controls are switched off so the map serves only as a preview, centered
        // by moveCameraTo.
        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setCompassEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(false);
            map.getUiSettings().setZoomGesturesEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);
            map.setIndoorEnabled(false);
        }
        if (location != null) {
            MapLocationHelper.moveCameraTo(location, map);
        }
        // Connection results come back to this activity through onConnected and
        // onConnectionSuspended.
        apiClient = mMixiCheckinLocationHelper.buildApiClient((GoogleApiClient.ConnectionCallbacks) this);
        apiClient.connect();
    }

    @Override
    protected void onDestroy() {
        session.unregisterSessionListener(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reconnects after onStop. On the first start apiClient is still null and is connected in
        // onMapReady(...).
        if (apiClient != null && !apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // Disconnects while the screen is hidden; onStart reconnects the same client.
        if ((apiClient != null) && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_EMOJI:
                bodyEditText.restoreFromFullscreen(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // This local shadows the field; a fresh fix wins, otherwise the earlier value from the
        // intent, the fallback or the saved state is kept.
        Location location = mMixiCheckinLocationHelper.getLastLocation(apiClient);
        if (location != null || this.location != null) {
            if (location != null) {
                this.location = location;
            }
            // 最後の位置情報がなかったり取得に失敗した時の場合は
            // lastLocationのままにしておく
            MapLocationHelper.moveCameraTo(this.location, map);
            updatePostButton();
        } else {
            // Neither source had a location, so the field stays null and posting stays disabled
            // even though the camera shows the fallback.
            MapLocationHelper.moveCameraTo(DEFAULT_LOCATION, map);
            // アラート
            // 位置取得失敗メッセージ
            Toast.makeText(getApplicationContext(),
                    R.string.mixi_check_error_no_location_source, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Retries the connection immediately after a suspension.
        apiClient.connect();
    }

    @Override
    public final void onFinishRequested() {
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // ignore
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignore
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        updateTextLength();
        updatePostButton();
    }

    private void updatePostButton() {
        // Raw lengths are used, not trimmed ones; whitespace-only titles pass this check and are
        // caught in onOptionsItemSelected instead.
        int titleLength = titleEditText.getText().length();
        int bodyLength = bodyEditText.getText().length();
        // For example, a 31-character title, a 151-character body or a missing location disables
        // posting; a 1 to 30 character title with a body of up to 150 characters enables it.
        if (location == null || titleLength == 0 || titleLength > 30
                || bodyLength > COMPOSE_TEXT_NUM) {
            if (postMenuItem != null) {
                postMenuItem.setEnabled(false);
            }
        } else {
            if (postMenuItem != null) {
                postMenuItem.setEnabled(true);
            }
        }
    }

    final void updateTextLength() {
        int surplusLength;
        TextView lengthTextView = (TextView) findViewById(R.id.ComposeTextLength);
        // Both branches write to the same TextView, so it shows the focused field's count. For
        // example, 152 characters in the body display "152/150" in red, because the surplus is -2.
        if (bodyEditText.hasFocus()) {
            int length = bodyEditText.length();
            surplusLength = COMPOSE_TEXT_NUM - length;
            lengthTextView.setText(String.format("%d/%d", length, COMPOSE_TEXT_NUM));
            lengthTextView.setTextColor(surplusLength < 0 ? Color.RED : getResources().getColor(
                    R.color.cl_A04)
            );
        }
        if (titleEditText.hasFocus()) {
            final int length = titleEditText.length();
            surplusLength = 30 - length;
            lengthTextView.setText(String.format("%d/%d", length, 30));
            lengthTextView.setTextColor(surplusLength < 0 ? Color.RED : getResources().getColor(
                    R.color.cl_A04)
            );
        }
    }

    public void onAddEmojiClick(final View v) {
        // The edited text comes back through onActivityResult with REQUEST_CODE_ADD_EMOJI.
        bodyEditText.startFullscreenEditor(this, REQUEST_CODE_ADD_EMOJI);
    }

    /**
     * スポット作成処理
     */
    final class CreateSpotTask extends AsyncTask<Location, Void, String> {
        @Override
        protected String doInBackground(Location... params) {
            // Reads the fields when the task runs, not at the moment the post item was tapped.
            String title = titleEditText.getText().toString();
            String description = bodyEditText.getText().toString();
            ApiClient client = null;
            try {
                client = ApiClient.create(CreateMySpotActivity.this);
                final Location location = params[0];
                // Repeats the menu-side checks; the UI normally prevents reaching here with an
                // empty title or null location.
                if (TextUtils.isEmpty(title) || location == null) {
                    // 入力値チェックで引っかかるはずなのでここにきた場合はエラーの可能性が高い
                    throw new IllegalArgumentException();
                }
                Uri.Builder builder = Uri.parse("https://api.platform.example/2/spots/")
                        .buildUpon();
                // The final URL path ends in spots/@me/@self.
                builder.appendPath("@me"); // userId
                builder.appendPath("@self"); // groupId
                JSONObject jsonObj = new JSONObject();
                // Coordinates are sent as strings inside a nested object, so the body looks like
                // {"name":…, "location":{"latitude":"…","longitude":"…"}, "description":…}.
                jsonObj.put("latitude", String.valueOf(location.getLatitude()));
                jsonObj.put("longitude", String.valueOf(location.getLongitude()));
                JSONObject json = new JSONObject();
                json.put("name", title);
                json.put("location", jsonObj);
                json.put("description", description);
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        json.toString()
                );
                // The returned string is later used as the spot id in onPostExecute.
                return client.connection.post(builder.toString(), requestBody,
                        new ApiCallback(client), true);
            } catch (JSONException e) {
                Log.e(TAG, "json error", e);
            } catch (MixiApiNetworkException e) {
                // nothing to report
            } catch (MixiApiInvalidRefreshTokenException e) {
                // nothing to report
            } catch (MixiApiServerException e) {
                Log.e(TAG, "server exception", e);
            } catch (MixiApiResponseException e) {
                Log.e(TAG, "response exception", e);
            } catch (MixiApiRequestException e) {
                Log.e(TAG, "request exception", e);
            } catch (MixiApiAccountNotFoundException e) {
                Log.e(TAG, "valid account not found", e);
            } finally {
                // Closes the client whether the post succeeded or one of the caught exceptions was
                // thrown.
                if (client != null) {
                    client.close();
                }
            }
            // Reached only after a caught exception; the null result makes onPostExecute show the
            // failure toast.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                // Skips dismissal when the activity is already finishing; the state-loss variant
                // avoids an exception if state has already been saved.
                if (!isFinishing()) {
                    progressDialog.dismissAllowingStateLoss();
                }
            }
            if (result == null) {
                Toast.makeText(CreateMySpotActivity.this, R.string.checkin_myspot_create_failed,
                        Toast.LENGTH_SHORT).show();
            } else if (location != null) {
                Intent intent = new Intent(CreateMySpotActivity.this, PostCheckinActivity.class);
                String title = titleEditText.getText().toString();
                String description = bodyEditText.getText().toString();
                // The spot is built locally from the server's result as its id, plus the current
                // field texts, the user from MyselfHelper and the posted coordinates.
                MixiCheckin.Spot spot = new MixiCheckin.Spot(result, new MixiCheckin.Name(title), description,
                        mMyselfHelper.getMyself(),
                        new MixiCheckin.Address(location.getLatitude(), location.getLongitude()));
                intent.putExtra("spot", spot);
                // FORWARD_RESULT hands the result this screen's caller expects on to
                // PostCheckinActivity, which is why this activity finishes right after starting
                // it.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialogFragment.newInstance(getString(
                    R.string.checkin_myspot_create_progress_title),
                    getString(R.string.checkin_myspot_create_progress_message));
            // Not cancelable, so the user cannot dismiss it while the request runs and
            // onPostExecute is the only place it is closed.
            progressDialog.setCancelable(false);
            progressDialog
                    .show(getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());
        }
    }
}
