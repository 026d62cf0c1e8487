/*
 * Runs an account-authenticator screen that either authorizes a client or revokes its refresh
 * token through a web page shown in a WebView. onCreate sets up the WebView and passes the
 * launching intent to handleIntent. handleIntent checks the extras and records the mode. It then
 * either starts account creation, when no account of the expected type exists, or runs
 * AuthPageLoadTask to fetch the page in the background. The page's script calls JsHandler.post,
 * which starts ResponseHandlerTask to process the posted JSON and finish with the result extras.
 * Failures become ClientAuthenticatorException values, shown in an error dialog or returned as
 * canceled-result extras.
 */
package jp.oblato.android.clientauthenticator;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;

import jp.oblato.android.util.UserAgentProvider;
import jp.oblato.api.client.AuthorizeCallback;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClient.AuthPage;
import jp.oblato.api.client.RevokeCallback;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * currentMode is fixed by handleIntent before any task starts, so the background tasks read a
 * settled value. lastError carries the failure from the tasks to the dialog.
 */
public class ClientAuthenticatorActivity extends AccountAuthenticatorActivity {
    /**
     * WebView認証に使うモード
     */
    private static enum Mode {
        /**
         * 認可を受けるモード
         */
        authorize,
        /**
         * 認可解除のモード
         */
        revoke
    }

    /**
     * Fetches the authorize or revoke page off the UI thread and loads it into the WebView. On
     * failure, the error field carries the mapped exception from doInBackground to onPostExecute.
     */
    class AuthPageLoadTask extends AsyncTask<Bundle, Void, AuthPage> {
        /**
         * Stays null when the page loads; onPostExecute reads it only when the result is null.
         */
        ClientAuthenticatorException error = null;

        @Override
        protected final AuthPage doInBackground(Bundle... params) {
            Bundle args = params[0];
            AuthPage result = null;
            // valueOf cannot fail here because handleIntent already accepted the same extra
            // through parseMode before starting this task.
            Mode mode = Mode.valueOf(args.getString("mode"));
            MixiApiClient client = null;
            try {
                client = MixiApiClient
                                .getInstance(getApplicationContext());
                final String urlString;
                switch (mode) {
                case authorize:
                    // Authorize asks for a token response with the custom success URI as redirect
                    // and passes client_id, scope and state from the extras; state is not required
                    // by handleIntent, so it may be null.
                    urlString = MixiApiClient.buildUrl(
                                    "https://api.mixi-platform.com/2/authorize",
                                    "token", "mixi-connect://success",
                                    args.getString("client_id"),
                                    args.getString("scope"),
                                    args.getString("state"));
                    result = client.connection.requestPage(urlString,
                                    new AuthorizeCallback(client), true);
                    break;
                case revoke:
                    // Revoke sends only client_id and the refresh token; scope is not used in this
                    // mode.
                    urlString = MixiApiClient.buildUrl(
                                    "https://api.mixi-platform.com/2/authorize/revoke",
                                    args.getString("client_id"),
                                    args.getString("refresh_token"));
                    result = client.connection.requestPage(urlString,
                                    new RevokeCallback(client), true);
                    break;
                default:
                    break;
                }

            } catch (MixiApiNetworkException e) {
                // Each failure maps to a numeric code and name: 1 for network errors, 2 for server
                // or response errors, 5 when the refresh token is rejected (with a message asking
                // the user to log in again), 99 for account problems.
                error = new ClientAuthenticatorException(1,
                                "mixiNetworkException", e.getLocalizedMessage());
            } catch (MixiApiServerException e) {
                error = new ClientAuthenticatorException(2,
                                "mixiServerException", e.getLocalizedMessage());
            } catch (MixiApiAccountNotFoundException e) {
                // Account failures are logged with the stack trace, but the user sees a fixed
                // message rather than the exception text.
                Log.e(TAG, "account not found", e);
                error = new ClientAuthenticatorException(99,
                                "mixiAccountException",
                                "something is wrong in user account.");
            } catch (MixiApiResponseException e) {
                error = new ClientAuthenticatorException(2,
                                "mixiApiResponseException", e.getLocalizedMessage());
            } catch (MixiApiInvalidRefreshTokenException e) {
                error = new ClientAuthenticatorException(5,
                                "mixiInvalidTokenException",
                                getText(R.string.client_authenticator_message_need_relogin).toString());
            } finally {
                // client stays null if getInstance throws, so the guard skips close; otherwise the
                // connection is closed on success and on every caught error.
                if (null != client) {
                    client.connection.close();
                }
            }
            return result;
        }

        @Override
        protected final void onPostExecute(AuthPage result) {
            super.onPostExecute(result);
            if (null != result) {
                WebView webview = (WebView) findViewById(R.id.webview);
                // The base URL lets relative links and scripts in the fetched markup resolve as if
                // the page came from the server; AuthWebViewClient.onPageFinished then swaps the
                // spinner for the page.
                webview.loadDataWithBaseURL(result.baseUrl, result.data, result.mimeType, result.encoding, null);
            } else {
                // Shows the mapped error in dialog 1 instead of loading anything.
                showError(error);
            }
        }

        @Override
        protected final void onPreExecute() {
            // Runs on the UI thread before the fetch: shows the progress view with the loading
            // label and fades out the WebView so no stale page is visible.
            super.onPreExecute();
            String progressText = getText(R.string.client_authenticator_loading_label).toString();
            TextView progressLabel
                        = (TextView) findViewById(R.id.progressLabel);
            progressLabel.setText(progressText);
            View progress = findViewById(R.id.progress);
            progress.setVisibility(View.VISIBLE);
            progress.startAnimation(AnimationUtils.loadAnimation(
                            ClientAuthenticatorActivity.this, android.R.anim.fade_in));

            View webview = findViewById(R.id.webview);
            webview.setVisibility(View.GONE);
            webview.startAnimation(AnimationUtils.loadAnimation(
                            ClientAuthenticatorActivity.this, android.R.anim.fade_out));
        }
    }

    /**
     * キャンセル用のURLならアクティビティを終了し、それ以外のURLは外部のアプリで開く。
     */
    public final class AuthWebViewClient extends WebViewClient {
        @Override
        public final void onPageFinished(WebView view, final String url) {
            // Called once the loaded page has rendered; reverses the visibility switch made by
            // onPreExecute in both tasks.
            View progress = findViewById(R.id.progress);
            progress.setVisibility(View.GONE);
            progress.startAnimation(AnimationUtils.loadAnimation(
                            ClientAuthenticatorActivity.this, android.R.anim.fade_out));

            View webview = findViewById(R.id.webview);
            webview.setVisibility(View.VISIBLE);
            webview.startAnimation(AnimationUtils.loadAnimation(
                            ClientAuthenticatorActivity.this, android.R.anim.fade_in));
            super.onPageFinished(view, url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Uri uri = Uri.parse(url);
            // Only the custom scheme with host cancel closes the screen, as canceled with no
            // extras, unlike returnError, which attaches error details.
            if (uri.getScheme().equals("mixi-connect")
                            && uri.getHost().equals("cancel")) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // Any other link leaves the WebView and goes to whatever app handles the URL;
                // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Returning true for every URL means the WebView itself never navigates away from the
            // loaded page.
            return true;
        }
    }

    /**
     * Turns the JSON string posted by the page script into the result Bundle off the UI thread and
     * finishes the activity with it. A null Bundle means failure, with the reason in error.
     */
    class ResponseHandlerTask extends AsyncTask<String, Void, Bundle> {

        private ClientAuthenticatorException error = null;

        @Override
        protected final Bundle doInBackground(String... params) {
            return this.processResponse(params);
        }

        @Override
        protected final void onPostExecute(Bundle parameters) {
            super.onPostExecute(parameters);
            // After a caught exception, processResponse returns null and error holds the mapped
            // cause.
            if (null == parameters) {
                showError(error);
            } else {
                // On success the returned Bundle becomes the result extras: the authorize result,
                // or an empty Bundle for revoke.
                Intent intent = new Intent();
                intent.putExtras(parameters);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Same view switch as the page loader, but with the in-progress label while the
            // response is processed.
            String progressText = getText(R.string.client_authenticator_label_progress).toString();
            TextView progressLabel
                            = (TextView) findViewById(R.id.progressLabel);
            progressLabel.setText(progressText);
            View progress = findViewById(R.id.progress);
            progress.setVisibility(View.VISIBLE);
            progress.startAnimation(AnimationUtils.loadAnimation(
                            ClientAuthenticatorActivity.this, android.R.anim.fade_in));

            View webview = findViewById(R.id.webview);
            webview.setVisibility(View.GONE);
            webview.startAnimation(AnimationUtils.loadAnimation(
                            ClientAuthenticatorActivity.this, android.R.anim.fade_out));
        }

        private Bundle processResponse(final String... params) {
            MixiApiClient client = null;
            try {
                String secondParty = params[0];
                client = MixiApiClient
                                .getInstance(getApplicationContext());
                // The first parameter must be a JSON object text; anything else raises
                // JSONException, which is mapped to code 2 below.
                JSONObject responseData = new JSONObject(secondParty);
                Bundle arguments = new Bundle();
                // Every top-level value is copied with getString, so the Bundle holds strings
                // only; e.g. {"state":"x","expires_in":3600} gives state "x" and expires_in
                // "3600".
                for (Iterator<?> iterator = responseData.keys(); iterator
                                .hasNext();) {
                    String key = (String) iterator.next();
                    arguments.putString(key, responseData.getString(key));
                }
                // currentMode was set by handleIntent before the page was loaded, so this branch
                // matches the page the user saw.
                switch (currentMode) {
                case authorize:
                    // Authorize results are accepted only when the posted form has a
                    // package_signature that PackageSignatureVerifier accepts for the package that
                    // started this activity. A missing signature gives code 2 and a mismatch code
                    // 6; both are caught below.
                    String packageSig = arguments.getString("package_signature");
                    if (packageSig == null) {
                        throw new ClientAuthenticatorException(2, "mixiApiResponseException",
                                        "no package signature found in form parameters");
                    }
                    if (!PackageSignatureVerifier.verify(
                            ClientAuthenticatorActivity.this.getPackageManager(),
                            ClientAuthenticatorActivity.this.getCallingPackage(), packageSig)) {
                        throw new ClientAuthenticatorException(6, "mixiSecurityException",
                                        "package signature doesn't match");
                    }
                    // The client performs the authorize call with the copied form values, and its
                    // Bundle becomes the activity result.
                    return client.authorize(arguments);

                case revoke:
                    // An empty Bundle is non-null, so onPostExecute treats a successful revoke as
                    // RESULT_OK with no extras. A revoke the page refused (a refresh token it does
                    // not hold) is the rejected refresh token error.
                    if (client.revoke(arguments)) {
                        return new Bundle();
                    }
                    throw new ClientAuthenticatorException(5, "mixiInvalidTokenException",
                                    getText(R.string.client_authenticator_message_need_relogin).toString());

                default:
                    break;
                }
            } catch (JSONException e) {
                // JSONException and the client exceptions map to the same codes as in
                // AuthPageLoadTask; request errors also get code 2.
                error = new ClientAuthenticatorException(2,
                                "mixiApiResponseException", e.getLocalizedMessage());
            } catch (MixiApiAccountNotFoundException e) {
                Log.e(TAG, "account not found", e);
                error = new ClientAuthenticatorException(99,
                                "mixiAccountException",
                                "something is wrong in user account.");
            } catch (MixiApiServerException e) {
                error = new ClientAuthenticatorException(2,
                                "mixiServerException", e.getLocalizedMessage());
            } catch (MixiApiRequestException e) {
                error = new ClientAuthenticatorException(2,
                                "mixiApiRequestException", e.getLocalizedMessage());
            } catch (MixiApiResponseException e) {
                error = new ClientAuthenticatorException(2,
                                "mixiApiResponseException", e.getLocalizedMessage());
            } catch (MixiApiNetworkException e) {
                error = new ClientAuthenticatorException(1,
                                "mixiNetworkException", e.getLocalizedMessage());
            } catch (MixiApiInvalidRefreshTokenException e) {
                error = new ClientAuthenticatorException(5,
                                "mixiInvalidTokenException",
                                getText(R.string.client_authenticator_message_need_relogin).toString());
            } catch (ClientAuthenticatorException e) {
                // Exceptions thrown by the signature and revoke checks above already carry their
                // code and name and are kept as they are.
                error = e;
            } finally {
                // Closes the connection whether the call returned or threw, before the result
                // reaches onPostExecute.
                if (null != client) {
                    client.connection.close();
                }
            }
            return null;
        }
    }

    /**
     * Exposed to page JavaScript by onCreate; the page posts its form response through post.
     */
    public final class JsHandler {
        @JavascriptInterface
        public final void post(final String action, final String response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ResponseHandlerTask().execute(response);
                }
            });
        }
    }

    /**
     * Carries a numeric errorCode and a short errorName alongside the message. returnError copies
     * all three into result extras, and showError displays the message.
     */
    public class ClientAuthenticatorException extends Exception {
        private static final long serialVersionUID = -412104029422023144L;
        final int errorCode;
        final String errorName;

        public ClientAuthenticatorException(final int errCode, final String errName, final String message) {
            super(message);
            this.errorCode = errCode;
            this.errorName = errName;
        }
    }

    /** このクラスのログ用 */
    static final String TAG = ClientAuthenticatorActivity.class.getName();

    /**
     * Created while the activity is constructed on the main thread and passed to addAccount, so
     * the add-account callback is posted to that thread.
     */
    private Handler handler = new Handler();

    /**
     * Read by onCreateDialog when building dialog 1, so showError sets it before calling
     * showDialog.
     */
    ClientAuthenticatorException lastError = null;
    /**
     * Stays null unless handleIntent accepts the extras for a mode.
     */
    private Mode currentMode = null;



    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_authentication_dialog);
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.setWebViewClient(new AuthWebViewClient());
        // Page scripts reach JsHandler.post through this interface name; that needs JavaScript,
        // hence setJavaScriptEnabled below.
        webview.addJavascriptInterface(new JsHandler(), "mixi");
        webview.setVerticalScrollbarOverlay(true);
        WebSettings setting = webview.getSettings();
        setting.setUserAgentString(UserAgentProvider.getUserAgent());
        setting.setJavaScriptEnabled(true);
        handleIntent(getIntent());
    }

    /**
     * アクティビティ開始時に呼び出される。
     * @param intent リソースを指定するインテント。
     *               extrasのもろもろは以下のとおり。
     *               "mode" 実行モード。"authorize"か"revoke"。必須。
     *               "client_id" 必須。
     *               "scope" 認可時必須。他のモードでは無視される。
     *               "refresh_token" 解除時必須。他のモードでは無視される
     */
    void handleIntent(Intent intent) {
        // modeパラメタは必須、mode毎の不正パラメタも検査する
        Bundle params = null;
        // Each failed check sets params to null, so the single test below handles every case. For
        // example, mode revoke with client_id but no refresh_token, or mode Revoke, which
        // parseMode rejects, both end in the toast and returnError with code 99.
        if (null == intent) {
            params = null;
        } else {
            params = intent.getExtras();
            if (null == params) {
                params = null;
            } else {
                Mode mode = parseMode(params.getString("mode"));
                if (null == mode) {
                    params = null;
                } else {
                    switch (mode) {
                    case authorize:
                        if (!params.containsKey("client_id")
                                        || !params.containsKey("scope")) {
                            params = null;
                        } else {
                            // currentMode is set only after the mode's required keys are present;
                            // only presence is checked, so a key holding null still passes.
                            this.currentMode = mode;
                        }
                        break;
                    case revoke:
                        if (!params.containsKey("client_id")
                                        || !params.containsKey("refresh_token")) {
                            params = null;
                        } else {
                            this.currentMode = mode;
                        }
                        break;
                    default:
                        this.currentMode = mode;
                        break;
                    }
                }
            }
        }

        if (null == params) {
            // 必須パラメタがない
            Toast.makeText(this,
                            "missing required parameter(s)",
                            Toast.LENGTH_LONG).show();
            returnError(new ClientAuthenticatorException(99,
                            "mixiInvaldiRequestException",
                            "missing required intent extra parameter(s)."));
        } else {

            // 自分のアカウントが存在するかどうか調べる
            AccountManager amgr = AccountManager.get(this);
            // Only accounts of the authenticator's own type count. With none, the system
            // add-account flow starts instead of the page load, and its outcome goes to
            // AddAccountCallback on handler.
            Account[] accounts =
                            amgr.getAccountsByType("jp.oblato.authenticator.MixiAccountType");
            boolean accountFound = (accounts != null && accounts.length > 0);
            if (!accountFound) {
                // 自分のアカウントがない
                AccountManager.get(this).addAccount("jp.oblato.authenticator.MixiAccountType",
                				"mixiOAuth2AuthToken",
                				null, null, this, new AddAccountCallback(this), handler);
            } else {
                // 認証ページを読み込む
                AuthPageLoadTask authPageLoader = new AuthPageLoadTask();
                // params is the whole extras Bundle, read again in the background for mode,
                // client_id and the other keys.
                authPageLoader.execute(params);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        // Dialog 1 is the error dialog; its message inserts lastError's message into the format
        // string, and the OK button is handled by DialogOkListener.
        case 1:
            dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.client_authenticator_error_title)
                            .setMessage(String
                                            .format(getString(R.string.client_authenticator_error_message),
                                                            lastError
                                                                            .getMessage()))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.ok,
                                            new DialogOkListener(this))
                            .create();
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * Used for invalid launch extras; unlike the cancel link, the canceled result carries error
     * name, code and message so the caller can tell why.
     */
    void returnError(final ClientAuthenticatorException e) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putString("error", e.errorName);
        extras.putInt("errorCode", e.errorCode);
        extras.putString("errorMessage", e.getMessage());
        intent.putExtras(extras);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Stores the error first because onCreateDialog reads lastError while building dialog 1.
     */
    public final void showError(ClientAuthenticatorException error) {
        this.lastError = error;
        this.showDialog(1);
    }

    /**
     * Returns null for a missing or unknown name instead of throwing; valueOf is case-sensitive,
     * so Authorize yields null.
     */
    private static Mode parseMode(final String modeName) {
        Mode mode = null;
        if (null != modeName) {
            try {
                mode = Mode.valueOf(modeName);
            } catch (IllegalArgumentException e) { // NOPMD
            }
        }
        return mode;
    }
}
