/*
 * Drives a login screen. initViews binds the email and password fields, account suggestions, focus
 * tinting, link texts and click handlers, and stores the activity and loader manager. A shared
 * text watcher re-validates both fields on every edit and enables the login button only when the
 * input looks valid. login checks the input again, warns about short passwords, checks
 * connectivity, and then passes the credentials to the activity's OAuth worker dialog.
 * startPostLogin runs a loader keyed by email and post key, and onLoadFinished shows the returned
 * HTML in a WebView dialog. initViews must run before the other instance methods, because the
 * fields they use stay null until then.
 */
package app.login;

import android.accounts.Account;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import app.api.loader.LoaderResult;
import auth.loader.ServerTokenLoader;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.DismissClickListener;
import jp.oblato.android.authenticator.MixiAuthenticatorActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.EmailInputFilter;
import jp.oblato.android.util.LinkOpener;
import app.home.ComponentFactory;

public class LoginFragment extends ContextHelper implements View.OnClickListener, LoaderManager.LoaderCallbacks<LoaderResult<String>> {
    /**
     * Null until initViews runs; updateLoginButton and login dereference these fields without a
     * check.
     */
    private AutoCompleteTextView emailField;
    private EditText passwordField;
    /**
     * Set from the initViews parameter and used only by onLoadFinished; every other method goes
     * through getActivity().
     */
    private MixiAuthenticatorActivity activity;
    /**
     * Null until initViews runs; startPostLogin and onLoadFinished need it.
     */
    private LoaderManager loaderManager;

    /**
     * Used by onClick to log every tap.
     */
    @Inject
    private AnalyticsTracker mAnalysisHelper;

    /**
     * The positive button opens the password-change page. The negative button calls login(true),
     * which skips the short-password check so this dialog is not shown again. Any other button is
     * ignored.
     */
    public static void handlePasswordDialog(LoginFragment target, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                LinkOpener.openUrlFrom(target.getActivity(), Uri.parse("https://oblato.jp/edit_account_password.pl"), MixiAnalyticFrom.LOGIN_SCREEN);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                target.login(true);
                break;
        }
    }

    /**
     * Opens the phone-number verification page with ACTION_VIEW and then dismisses the dialog.
     * Both showMessageDialog and DialogNavigationListener kind 0 use it.
     */
    public static void handleTelNumberDialog(LoginFragment target, DialogInterface dialog) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://oblato.jp/verify_telnumber.pl?is_app_login=1"));
        target.getActivity().startActivity(intent);
        dialog.dismiss();
    }

    /**
     * One watcher instance is added to both fields, so an edit in either field re-validates both.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onInputChanged(LoginFragment.this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * A static entry point so the anonymous watcher can trigger validation on its enclosing
     * fragment.
     */
    static void onInputChanged(LoginFragment target) {
        target.updateLoginButton();
    }

    private void updateLoginButton() {
        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();
        // Both fields must be non-empty.
        boolean enabled = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && email != null;
        final int at = email.indexOf('@');
        enabled = enabled && at != -1 && email.substring(at).contains(".") && password.length() >= 4;
        // The button is looked up in the activity on every call, so the activity layout must
        // contain button_login.
        Button loginButton = (Button) getActivity().findViewById(R.id.button_login);
        // setEnabled is called only when the state actually changes.
        if (loginButton.isEnabled() != enabled) {
            loginButton.setEnabled(enabled);
        }
    }

    public final void login(boolean force) {
        // Hides the soft keyboard when a view has focus, so the dialogs that follow are not
        // covered.
        if (((MixiAuthenticatorActivity) getActivity()).getCurrentFocus() != null)
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((MixiAuthenticatorActivity) getActivity()).getCurrentFocus().getWindowToken(), 0);

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // login(true) from the password dialog can also reach these checks, so empty input is
        // rejected here and not only through the disabled button.
        if (TextUtils.isEmpty(email)) {
            showErrorDialog(getContext().getString(R.string.error_no_email_entered));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorDialog(getContext().getString(R.string.error_no_password_entered));
            return;
        }
        // The button already requires 4 characters, so only 4- or 5-character passwords reach this
        // warning. Example: "abcde" has length 5, so without force the dialog opens and returns.
        // Choosing continue calls login(true) and passes this check.
        if (!force && password.length() < 6) {
            final DialogInterface.OnClickListener onClickListener = (dialog, which) -> handlePasswordDialog(this, which);
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_password_length_title)
                    .setMessage(R.string.dialog_password_length_body)
                    .setPositiveButton(R.string.dialog_label_forgot_password, onClickListener)
                    .setNegativeButton(R.string.dialog_label_continue_login, onClickListener)
                    .show();
            return;
        }

        //UTの時はそのままログイン
        boolean noNetwork = false;
        // If the mock server class loads, the connectivity check is skipped and noNetwork stays
        // false. Otherwise noNetwork starts true and is cleared only when some network reports
        // connected. With no networks listed, the loop never runs and login stops with an error.
        try {
            Class.forName("jp.oblato.mock.server.MockApiServer");
        } catch (ClassNotFoundException e) {
            noNetwork = true;
            ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            for (NetworkInfo info : cm.getAllNetworkInfo()) {
                if (info.isConnected()) {
                    noNetwork = false;
                    break;
                }
            }
        }
        // Without a connection, an error dialog is shown. Otherwise the email and password go to
        // the activity's OAuth worker dialog with the flag set to false.
        if (noNetwork) {
            showErrorDialog(getContext().getString(R.string.network_unavailable_during_login));
            return;
        }
        ((MixiAuthenticatorActivity) getActivity()).showOAuthWorkerDialog(email, password, false);
    }

    /**
     * Returns null before initViews has run.
     */
    public final AutoCompleteTextView getEmailField() {
        return emailField;
    }

    /**
     * Views are looked up through getActivity(); the activity parameter is only stored, at the
     * end, together with loaderManager.
     */
    public final void initViews(MixiAuthenticatorActivity activity, LoaderManager loaderManager) {
        emailField = (AutoCompleteTextView) getActivity().findViewById(R.id.email);
        passwordField = (EditText) getActivity().findViewById(R.id.password);

        // すでに登録済みのアカウントを一覧
        HashSet<String> accountSet = new HashSet<>();
        // Only account names that have a '.' after their first '@' are offered. The HashSet drops
        // duplicates, so the suggestion order is the set's iteration order, not the account order.
        final Account[] accounts = ((MixiAuthenticatorActivity) getActivity()).getAccountManager().getAccounts();
        for (Account account : accounts) {
            String email = account.name;
            if (email != null) {
                final int i = email.indexOf('@');
                if (i != -1 && email.substring(i).contains("."))
                    accountSet.add(account.name);
            }
        }
        String[] accountArray = accountSet.toArray(new String[0]);
        //サジェストの設定
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, accountArray);
        emailField.setAdapter(adapter);
        // Pink while focused, gray otherwise.
        emailField.setOnFocusChangeListener(new FocusHighlightListener(emailField
                , ContextCompat.getColor(getContext(),R.color.mixi_pink)
                , ContextCompat.getColor(getContext(),R.color.mercury_01_gray)));
        // Sets the starting gray tint, because the focus listener runs only when focus changes.
        emailField.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.mercury_01_gray), PorterDuff.Mode.SRC_ATOP);

        passwordField.setOnFocusChangeListener(new FocusHighlightListener(passwordField
                , ContextCompat.getColor(getContext(),R.color.mixi_pink)
                , ContextCompat.getColor(getContext(),R.color.mercury_01_gray)));
        passwordField.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.mercury_01_gray), PorterDuff.Mode.SRC_ATOP);

        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        // Copies the filters already on the field and appends EmailInputFilter, so the existing
        // filters are kept rather than replaced.
        final List<InputFilter> emailFilters = new ArrayList<>(Arrays.asList(emailField.getFilters()));
        emailFilters.add(new EmailInputFilter());

        emailField.setFilters(emailFilters.toArray(new InputFilter[0]));
        // Sets the button state for any text already in the fields, since the watcher fires only
        // on later edits.
        updateLoginButton();

        //利用規約の表示
        final TextView rules = (TextView) getActivity().findViewById(R.id.text_rules);
        // The underline spans the whole string, from 0 to its length.
        final CharSequence rulesText = new SpannableString(getActivity().getString(R.string.label_policy));
        ((SpannableString) rulesText).setSpan(new UnderlineSpan(), 0, rulesText.length(), 0);
        rules.setText(rulesText);
        rules.setOnClickListener(this);

        //ログインに失敗した場合
        final TextView cannotLogin = (TextView) getActivity().findViewById(R.id.link_text_login_failed);
        final CharSequence text = new SpannableString(getActivity().getString(R.string.label_login_failed));
        ((SpannableString) text).setSpan(new UnderlineSpan(), 0, text.length(), 0);
        cannotLogin.setText(text);
        cannotLogin.setOnClickListener(this);

        final RelativeLayout btnGooglePlus = (RelativeLayout) getActivity().findViewById(R.id.button_login_google_plus);
        // On Amazon devices whose model is "Kindle Fire" or starts with "KF", the Google button is
        // hidden; its click listener is still set.
        if(saysAmazon()) {
            btnGooglePlus.setVisibility(View.GONE);
        }
        btnGooglePlus.setOnClickListener(this);

        getActivity().findViewById(R.id.button_login).setOnClickListener(this);
        getActivity().findViewById(R.id.button_create_account).setOnClickListener(this);
        getActivity().findViewById(R.id.button_cancel).setOnClickListener(this);

        // Assigned last; nothing earlier in this method reads these fields.
        this.activity = activity;
        this.loaderManager = loaderManager;
    }

    private static boolean saysAmazon() {
        // The manufacturer must equal "Amazon" exactly; the model can match either way.
        return "Amazon".equals(Build.MANUFACTURER) && ("Kindle Fire".equals(Build.MODEL) || Build.MODEL.startsWith("KF"));
    }

    public final void startPostLogin(String mixiId, String postKey) {
        // The email key holds mixiId. initLoader reuses an existing loader with this id instead of
        // creating a new one, so a second call does not reload with new arguments.
        loaderManager.initLoader(R.id.loader_id_email_verification_required_error , ComponentFactory.bundleOf("email", mixiId, "postkey", postKey), this);
    }

    /**
     * Shows an error dialog whose OK button only dismisses it.
     */
    public final void showErrorDialog(String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Unlike showErrorDialog, OK here opens the phone verification page before dismissing.
     */
    public final void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.error);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> handleTelNumberDialog(this, dialog));
        AlertDialog dialog = builder.show();
        // The message view is looked up after show(), because the dialog's views do not exist
        // before then. requireNonNull throws if it is absent.
        TextView messageView = ((TextView) dialog.findViewById(android.R.id.message));
        Objects.requireNonNull(messageView);
        // Lets links inside the message text respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onClick(View v) {
        //アナリティクスタップ
        mAnalysisHelper.logTapEvent("LoginProceduce", getContext().getResources().getResourceEntryName(v.getId()));
        switch (v.getId()) {
            case R.id.text_rules:
                LinkOpener.openUrlFrom(getActivity(), Uri.parse("https://oblato.jp/rules.pl"), MixiAnalyticFrom.LOGIN_SCREEN);
                break;
            case R.id.link_text_login_failed:
                LinkOpener.openUrlFrom(getActivity(), Uri.parse("https://oblato.jp/guide_login_failed.pl"), MixiAnalyticFrom.LOGIN_SCREEN);
                break;
            case R.id.button_create_account:
                // Adds from_official_app set to the LOGIN_SCREEN name and passes a null source to
                // openUrlFrom.
                final Uri.Builder builder = Uri.parse("https://oblato.jp/register.pl").buildUpon();
                builder.appendQueryParameter("from_official_app", MixiAnalyticFrom.LOGIN_SCREEN.toString());
                LinkOpener.openUrlFrom(getActivity(), builder.build(), (MixiAnalyticFrom) null);
                break;
            case R.id.button_cancel:
                getActivity().finish();
                break;
            case R.id.button_login_google_plus:
                ((MixiAuthenticatorActivity) getActivity()).startGooglePlusWorker(null);
                break;
            case R.id.button_login:
                login(false);
                break;
        }
    }

    /** {@inheritDoc} */
    public Loader<LoaderResult<String>> onCreateLoader(int id, Bundle args) {
        // args must carry both email and postkey, as startPostLogin provides. Any missing piece
        // throws IllegalArgumentException.
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }
        final String email = args.getString("email");
        if (email == null) {
            throw new IllegalArgumentException("email must be non-null");
        }
        final String postKey = args.getString("postkey");
        if (postKey == null) {
            throw new IllegalArgumentException("postKey must be non-null");
        }
        return new ServerTokenLoader(getContext(), email, postKey);
    }

    /** {@inheritDoc} */
    public void onLoadFinished(Loader<LoaderResult<String>> _loader, LoaderResult<String> result) {
        // The value returned by ComponentFactory.restartAndGetResult is cast to String and treated
        // as the HTML.
        final String html = (String) ComponentFactory.restartAndGetResult(_loader, loaderManager, result);
        // 成功時は取得した HTML をダイアログ内の WebView で表示する
        if (result.getException() == null && html != null) {
            // The HTML is shown only when the result has no exception and the HTML is non-null;
            // the layout is inflated with no parent.
            final View view = activity.getLayoutInflater().inflate(R.layout.dialog_web_view, null);
            final WebView webView = (WebView) view.findViewById(R.id.web_view);
            final WebSettings settings = webView.getSettings();
            // Turns off the wide viewport and multiple windows and turns on JavaScript for the
            // loaded HTML.
            settings.setUseWideViewPort(false);
            settings.setJavaScriptEnabled(true);
            settings.setSupportMultipleWindows(false);
            webView.setHorizontalScrollBarEnabled(false);
            // A null base URL, with the HTML given as UTF-8 text.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);
            builder.setTitle(null);
            builder.setPositiveButton(android.R.string.ok, new DismissClickListener(1));
            builder.create().show();
        } else {
            // Needs a view with id coordinator in the activity. A duration of 0 is
            // Snackbar.LENGTH_LONG.
            Snackbar.make(activity.findViewById(R.id.coordinator), "Unhandled error occurred.", 0).show();
        }
    }

    /** {@inheritDoc} */
    public void onLoaderReset(Loader<LoaderResult<String>> loader) {
    }
}
