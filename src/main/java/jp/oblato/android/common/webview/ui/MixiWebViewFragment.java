/*
 * Hosts the main WebView screen: it extends the user agent, rewrites one custom link form, sends
 * links to deep-link screens or an external browser, and fills in the inquiry form after load. An
 * in-page geolocation prompt is shown once the system location permission is held, requesting it
 * first and, when permanently denied, opening app settings. Page JavaScript starts a Google
 * account link flow through the account picker and a token loader, whose result is loaded back
 * into the site; the account name and page token survive recreation through saved state. Load
 * errors show a status view whose retry reloads the page.
 */
package jp.oblato.android.common.webview.ui;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.AccountPicker;

import java.util.Objects;

import javax.inject.Inject;

import annotations.IntCode;
import annotations.IntValue;
import annotations.StringArrayValue;

import badge.AppBadgeHelper;
import auth.loader.GoogleTokenLoader;
import app.compare.ObjectUtils;
import jp.oblato.android.R;
import jp.oblato.android.authenticator.ClearTokenTask;
import jp.oblato.android.authenticator.OAuthConfig;
import jp.oblato.android.common.entity.DeepLinkItem;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.SessionUtil;
import app.api.loader.LoaderResult;
import mainthread.queue.QueuedMainHandler;

@StringArrayValue({"sns.example", "alt.example", "photo.sns.example", "news.sns.example", "oblato.jp"})
@IntValue(R.layout.webview_fragment)
@IntCode(R.id.webview)
@SuppressLint("NonConstantResourceId")
public class MixiWebViewFragment extends AbsMixiWebViewFragment implements CommonStatusViewHelper.ActionListener {

    /**
     * SAVE_INSTANCE key: {@link #googleAccount}.
     */
    private static final String SAVE_INSTANCE_GOOGLE_ACCOUNT =
            "jp.oblato.android.common.webview.ui.MixiWebViewFragment.SAVE_INSTANCE_GOOGLE_ACCOUNT";

    /**
     * SAVE_INSTANCE key: {@link #accessToken}.
     */
    private static final String SAVE_INSTANCE_TOKEN =
            "jp.oblato.android.common.webview.ui.MixiWebViewFragment.SAVE_INSTANCE_TOKEN";

    // Request code for the account picker; the same code relaunches the picker when it returns
    // without an account name.
    private static final int REQUEST_CODE_GOOGLE_ACCOUNT = 1000;
    // Used both as the runtime permission request code and as the request code of the app settings
    // screen, so both paths return to the geolocation branches of onRequestPermissionsResult and
    // onActivityResult.
    private static final int PERMISSION_RQ_GEOLOCATION = 1003;

    // Token loader errors are queued here; it is paused in onPause, resumed in onResume and
    // cleared in onDestroy, tying queued work to the fragment's lifecycle.
    private final QueuedMainHandler pageTracker = new QueuedMainHandler();
    /**
     * The progress bar.
     */
    private ProgressBar progressBar;
    private PermissionDialogViews dialogViews;
    // Callback and origin of a geolocation request held while the system permission is being asked
    // for, so the prompt can be reshown or the request denied once the answer arrives; set only
    // when the permission is missing.
    private GeolocationPermissions.Callback geolocationCallback;
    private String geolocationOrigin;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;
    @Inject
    private AnalyticsTracker mAnalysisHelper;

    /**
     * Path of the registration page.
     */
    private static final String registerPath = Objects.toString(Uri.parse("https://sns.example/register.pl").getPath(), "");

    // Main-thread handler for the 500 ms delayed prompt and deny tasks; onDestroy removes
    // everything posted to it.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** User's Google account name. */
    private String googleAccount;

    /** User's access token. */
    private String accessToken;

    // Loads a token for googleAccount under the id loader_id_account_token; started by initLoader
    // from onActivityResult and reattached in onActivityCreated.
    private final LoaderManager.LoaderCallbacks<LoaderResult<String>> accountLoaderCallbacks = new FragmentLoaderCallbacks() {

        @Override
        public final Loader<LoaderResult<String>> onCreateLoader(int id, Bundle args) {
            return new GoogleTokenLoader(getContext(), googleAccount);
        }

        @Override
        public final void onLoadFinished(Loader<LoaderResult<String>> loader, LoaderResult<String> result) {
            // The loader is destroyed before its result is used so that a later initLoader with
            // the same id creates a new loader for the current account instead of reusing this
            // finished one.
            LoaderManager.getInstance(MixiWebViewFragment.this).destroyLoader(loader.getId());
            if (result.getException() != null) {
                // Errors are not shown directly but queued on pageTracker, so their handling
                // follows its paused or resumed state.
                pageTracker.enqueue(new LoaderErrorHandler(this, result.getException()), true);
            } else if (result.getData() != null) {
                String token = result.getData();
                // The token goes into the raw query as code=..., then the page-supplied
                // accessToken, consumer key, mode and service name are appended as encoded
                // parameters, e.g.
                // ...?code=T&token=A&client_id=K&mode=attach&service_name=googleplus.
                final Uri uri = new Uri.Builder()
                        .scheme("https")
                        .encodedAuthority("sns.example")
                        .appendEncodedPath("manage_external_services_for_login.pl")
                        .encodedQuery("code=" + token)
                        .appendQueryParameter("token", accessToken)
                        .appendQueryParameter("client_id", OAuthConfig.getConsumerKey())
                        .appendQueryParameter("mode", "attach")
                        .appendQueryParameter("service_name", "googleplus")
                        .build();
                loadOrOpenUri(uri, null);
                // Back history is cleared, and the token is handed to ClearTokenTask only after it
                // has been placed in the URL.
                getWebViewBridge().clearHistory();
                new ClearTokenTask(requireContext(), token).execute();
            }
        }

        @Override
        public final void onLoaderReset(Loader<LoaderResult<String>> loader) {
            // do nothing
        }
    };

    /**
     * Denies the pending geolocation permission request.
     */
    public static void denyPendingGeolocation(final MixiWebViewFragment fragment) {
        // Both fields are set only after showGeolocationPrompt asked for the system permission;
        // they are left unchanged after the denial.
        if (fragment.geolocationCallback != null && fragment.geolocationOrigin != null) {
            fragment.geolocationCallback.invoke(fragment.geolocationOrigin, false, false);
        }
    }

    public static void allowGeolocation(final MixiWebViewFragment fragment, final GeolocationPermissions.Callback callback, final String origin) {
        // The checkbox state becomes the callback's retain flag, so a checked box asks the WebView
        // to remember the grant for this origin; the in-page prompt is hidden afterwards.
        callback.invoke(origin, true, fragment.dialogViews.checkBox.isChecked());
        fragment.dialogViews.container.setVisibility(View.GONE);
    }

    public static void denyGeolocation(final MixiWebViewFragment fragment, final GeolocationPermissions.Callback callback, final String origin) {
        // Mirror of allowGeolocation that denies; a checked box makes the denial remembered for
        // the origin.
        callback.invoke(origin, false, fragment.dialogViews.checkBox.isChecked());
        fragment.dialogViews.container.setVisibility(View.GONE);
    }

    @Override
    protected final void configureWebSettings(final WebSettings settings) {
        super.configureWebSettings(settings);
        String userAgent = settings.getUserAgentString();
        final FragmentActivity activity = getActivity();
        final int versionCode = AppBadgeHelper.getVersionCode(activity);
        final String versionName = AppBadgeHelper.getVersionName(activity);
        final String androidVersion = Build.VERSION.RELEASE;
        final String device = Build.MODEL;
        // Appends to the default user agent in the form " nonavigation
        // sns_android/<versionName>_<versionCode>(<release>;<model>) sns_client_id/CLIENT_ID",
        // after the base class settings have been applied.
        settings.setUserAgentString(userAgent + " " + "nonavigation sns_android/" + versionName + "_" + versionCode
                + "(" + androidVersion + ";" + device + ") sns_client_id/CLIENT_ID");
    }

    @Override
    public void loadOrOpenUri(final Uri uri, final String linkText) {
        Uri realUri = uri;
        if (uri.getScheme().equals("mixi") && uri.getHost().equals("news")) {
            String id = uri.getQueryParameter("id");
            String mediaId = uri.getQueryParameter("media_id");
            realUri = Uri.parse("http://news.sns.example/view_news.pl")
                    .buildUpon()
                    .appendQueryParameter("id", id)
                    .appendQueryParameter("media_id", mediaId)
                    .build();
        }
        super.loadOrOpenUri(realUri, linkText);
    }

    @Override
    public final void hideGeolocationPrompt() {
        // Needs onViewCreated to have run, since dialogViews is built there.
        dialogViews.container.setVisibility(View.GONE);
    }

    @Override
    public final void showGeolocationPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Without the system location permission, the WebView request is parked in the two fields
        // and the system dialog is shown; the in-page prompt appears later from the result
        // handlers.
        if (ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            geolocationCallback = callback;
            geolocationOrigin = origin;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_RQ_GEOLOCATION);
            return;
        }
        dialogViews.titleView.setText(getString(R.string.webview_geolocation_permission_request_message, origin));
        // Each showing starts with the remember box unchecked, and the buttons are rebound to this
        // callback and origin, replacing listeners from any earlier prompt.
        dialogViews.checkBox.setChecked(false);
        dialogViews.container.setVisibility(View.VISIBLE);
        dialogViews.allowButton.setOnClickListener(
                v -> allowGeolocation(this, callback, origin));
        dialogViews.denyButton.setOnClickListener(
                v -> denyGeolocation(this, callback, origin));
    }

    @Override
    protected void onPageFinishedLoading(final WebView view, final Uri url) {
        super.onPageFinishedLoading(view, url);
        // Fills in model and app_ver on the inquiry form
        if (url.toString().startsWith("https://sns.example/inquiry.pl")) {
            String deviceModel = Build.MODEL;
            String appVersion;
            try {
                appVersion = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("MixiWebViewFragment", "cannot retrieve package information");
                // Missing package info leaves app_ver empty instead of skipping the fill.
                appVersion = "";
            }
            // The script takes the first element with class receiverFromClientApp and writes the
            // two values into its children named model and app_ver.
            String javaScript = "javascript:" +
                    "var form_children = document.getElementsByClassName('receiverFromClientApp')[0].children;" +
                    "form_children.model.value = '" + deviceModel + "';" +
                    "form_children.app_ver.value = '" + appVersion + "';";
            view.evaluateJavascript(javaScript, null);
        }
        // The action bar title follows the page title after every finished load, not only on title
        // change events.
        String title = view.getTitle();
        onTitleChanged(title);
    }

    @Override
    protected void onPageStartedLoading(final WebView view, final Uri url, Bitmap favicon) {
        super.onPageStartedLoading(view, url, favicon);
        // The GooglePlusLogin interface is added only when a page under this prefix starts
        // loading, and any other page start removes it again.
        if (url.toString().startsWith("https://sns.example/manage_external_services_for_login.pl")) {
            getWebViewBridge().addJavascriptInterface(new GooglePlusJSInterface(), "GooglePlusLogin");
        } else {
            getWebViewBridge().removeJavascriptInterface("GooglePlusLogin");
        }
    }

    @Override
    public void onProgressUpdate(final int progress) {
        progressBar.setProgress(progress);
        // The bar is shown below 100 and hidden at 100, e.g. 40 shows it and 100 hides it.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTitleChanged(String title) {
        FragmentActivity activity = getActivity();
        // The title is set only when hosted by an AppCompatActivity with a support action bar;
        // otherwise it is dropped.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            if (appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().setTitle(title);
            }
        }
    }

    @Override
    protected final void onNavigationChanged() {
        // Any navigation clears a status view left by an earlier failure.
        mStatusViewHelper.removeStatusView();
    }

    @Override
    protected void onLoadFailed(Exception e) {
        if (e instanceof AbsMixiWebViewFragment.WebViewErrorException) {
            // Status code 1 is the retry status: its button comes back through onAction with 1 and
            // reloads the page, while other exceptions get the helper's own exception view.
            mStatusViewHelper.showStatusWithCode(
                    1,
                    getString(R.string.error_network_general),
                    getString(R.string.network_error_retry_message),
                    getString(R.string.mixi_check_retry_button)
            );
        } else {
            mStatusViewHelper.showExceptionStatus(e);
        }
    }

    @Override
    public final void onAction(int statusCode) {
        if (statusCode == 1) {
            reloadPage();
        }
    }

    @Override
    protected boolean handleUrlOverride(WebView view, Uri uri) {
        // Order matters: the base class decides first, then deep links, then the registration
        // page; returning false lets the WebView load the URL itself.
        if (super.handleUrlOverride(view, uri)) {
            return true;
        }

        if (SessionUtil.hasSession(getContext())) {
            DeepLinkItem item = DeepLinkItem.findItem(uri);
            if (item != null) {
                Intent intent = DeepLinkItem.resolveIntent(requireContext(), uri);
                // Deep links are taken only with a session; a resolved intent whose action is
                // ACTION_VIEW is not started, and the URL falls through to the checks below.
                if (!ObjectUtils.equalsNullSafe(intent.getAction(), Intent.ACTION_VIEW)) {
                    startActivity(intent);
                    return true;
                }
            }
        }
        if (registerPath.equals(uri.getPath())) {
            openExternalUri(uri);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getContainerView() is the root view, so this needs the view to exist; status view state
        // saved in onSaveInstanceState comes back here.
        mStatusViewHelper.attachToGroup(savedInstanceState, getContainerView(), this);

        if (savedInstanceState != null) {
            googleAccount = savedInstanceState.getString(SAVE_INSTANCE_GOOGLE_ACCOUNT);
            accessToken = savedInstanceState.getString(SAVE_INSTANCE_TOKEN);
        }
        // A loader that survived recreation is reattached to these callbacks so its result is
        // still delivered; when none exists no token request starts here.
        Loader<LoaderResult<String>> loader = LoaderManager.getInstance(this).getLoader(R.id.loader_id_account_token);
        if (loader != null) {
            LoaderManager.getInstance(this).initLoader(R.id.loader_id_account_token, null, accountLoaderCallbacks);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_GOOGLE_ACCOUNT: {
                if (resultCode == Activity.RESULT_OK) {
                    // A picker result without an account name relaunches the picker; otherwise the
                    // token loader starts for the chosen account.
                    googleAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (googleAccount == null) {
                        startActivityForResult(
                                AccountPicker.newChooseAccountIntent(
                                        null, null, new String[]{"com.google"},
                                        false, null, null, null, null
                                ), REQUEST_CODE_GOOGLE_ACCOUNT
                        );
                    } else {
                        LoaderManager.getInstance(this).initLoader(R.id.loader_id_account_token, null, accountLoaderCallbacks);
                    }
                }
                break;
            }
            case 1001:
            // For request codes 1001 and 1002, an OK result with data restarts the token load for
            // the stored account.
            case 1002: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        LoaderManager.getInstance(this).initLoader(R.id.loader_id_account_token, null, accountLoaderCallbacks);
                    }
                }
                break;
            }
            case PERMISSION_RQ_GEOLOCATION: {
                // Returning from the app settings screen: the permission is checked again, denying
                // the pending request if still missing or reshowing the prompt after 500 ms if now
                // held.
                if (ContextCompat.checkSelfPermission(requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    retryGeolocationPermission();
                } else {
                    mainHandler.postDelayed(() -> {
                        if (geolocationOrigin != null && geolocationCallback != null)
                            showGeolocationPrompt(geolocationOrigin, geolocationCallback);
                    }, 500L);
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public final void onDestroy() {
        pageTracker.clearPending();
        // Drops pending 500 ms prompt and deny tasks so none of them runs after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        pageTracker.pause();
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_RQ_GEOLOCATION) {
            return;
        }
        // Anything but exactly one result, a different permission, or a denial that still allows a
        // rationale denies the pending request; a denial without rationale, meaning the user chose
        // not to be asked again, opens this app's settings page; a grant reshows the prompt after
        // 500 ms.
        if ((permissions.length == 1) && (grantResults.length == 1)) {
            if (!permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                retryGeolocationPermission();
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    retryGeolocationPermission();
                } else {
                    final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireActivity().getPackageName(), null));
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(i, PERMISSION_RQ_GEOLOCATION);
                }
            } else {
                mainHandler.postDelayed(() -> {
                    if (geolocationOrigin != null && geolocationCallback != null)
                        showGeolocationPrompt(geolocationOrigin, geolocationCallback);
                }, 500L);
            }
        } else {
            retryGeolocationPermission();
        }
    }

    private void retryGeolocationPermission() {
        // This does not ask again: after 500 ms it denies the pending WebView request through
        // denyPendingGeolocation.
        mainHandler.postDelayed(() -> denyPendingGeolocation(this), 500L);
    }

    @Override
    public final void onResume() {
        super.onResume();
        pageTracker.resume();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outstate) {
        super.onSaveInstanceState(outstate);
        mStatusViewHelper.saveState(outstate);
        // These two values let a recreated fragment continue the account flow; onActivityCreated
        // reads them back.
        outstate.putString(SAVE_INSTANCE_GOOGLE_ACCOUNT, googleAccount);
        outstate.putString(SAVE_INSTANCE_TOKEN, accessToken);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar);
        // All prompt views are looked up here, so showGeolocationPrompt and hideGeolocationPrompt
        // rely on this having run.
        dialogViews = new PermissionDialogViews();
        dialogViews.container = view.findViewById(R.id.geolocation_ask_container);
        dialogViews.titleView = view.findViewById(R.id.geolocation_ask_title);
        dialogViews.checkBox = view.findViewById(R.id.geolocation_ask_checkBox);
        dialogViews.allowButton = view.findViewById(R.id.geolocation_ask_allow_button);
        dialogViews.denyButton = view.findViewById(R.id.geolocation_ask_deny_button);
    }

    /**
     * JavaScript interface that lets the page pick the user's Google account.
     */
    public class GooglePlusJSInterface {
        @JavascriptInterface
        public void pickUserAccount(String accessToken) {
            MixiWebViewFragment.this.accessToken = accessToken;
            startActivityForResult(
                    AccountPicker.newChooseAccountIntent(
                            null, null, new String[]{"com.google"},
                            false, null, null, null, null),
                    REQUEST_CODE_GOOGLE_ACCOUNT
            );
        }
    }

    /**
     * Loader callbacks that know their fragment, so an error can be shown through it later.
     */
    abstract class FragmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<String>> {
        final Fragment getFragment() {
            return MixiWebViewFragment.this;
        }
    }

    /**
     * Holder of the views of the permission dialog.
     */
    private static final class PermissionDialogViews {
        /**
         * Filled in onViewCreated; container is shown and hidden as a whole, and the checkbox
         * supplies the retain flag.
         */
        View container;
        TextView titleView;
        CheckBox checkBox;
        View allowButton;
        View denyButton;
    }
}
