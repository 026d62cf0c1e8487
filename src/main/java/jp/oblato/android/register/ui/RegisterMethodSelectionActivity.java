/*
 * Starts a new sign-up: it fetches a begin-registration object from the server and lets the user
 * go on to the nickname screen once that object is present. onCreate restores the object from
 * saved state if there is one, and loads it through a loader otherwise. On success the register
 * key is also stored in default preferences, where the email-verification screen later reads it.
 * On failure the shared status view shows either an account prompt or a generic error, and its
 * actions come back through handleDialogResult, which either reloads or closes the screen with
 * result code 2000.
 */
package jp.oblato.android.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import javax.inject.Inject;

import dialog.CommonDialogFragment;
import jp.oblato.android.R;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.LoadingViewUtils;
import jp.oblato.api.entity.MixiBeginRegistration;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import lifecycle.LifecycleHelper;
import app.api.loader.LoaderResult;
import signup.BeginRegistrationLoader;

public class RegisterMethodSelectionActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<LoaderResult<MixiBeginRegistration>>, CommonDialogFragment.ActivityResultCallback {

    public static final int NO_RESULT_CODE = 0;
    /**
     * A resource id used here only as the loader id.
     */
    private static final int LOADER_ID_BEGIN_REGISTRATION = R.id.loader_id_contact_list_mixi_user;

    private final LifecycleHelper taskQueue = new LifecycleHelper();

    @Inject
    private AnalysisHelper mAnalysisHelper;
    @Inject
    private ToolbarHelper mToolBarHelper;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;
    private RelativeLayout rootLayout;
    private View startButton;

    /**
     * The registration object is saved under this key in onSaveInstanceState so a recreated
     * activity does not load it again.
     */
    private static final String SAVE_STATE_REGISTRATION_SESSION = "jp.oblato.android.register.ui.RegisterMethodSelectionActivity.SAVE_STATE_REGISTRATION_SESSION";
    private MixiBeginRegistration registration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_method_selection);
        if (savedInstanceState != null) {
            registration = savedInstanceState.getParcelable(SAVE_STATE_REGISTRATION_SESSION);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        rootLayout = findViewById(R.id.root_layout);
        // Actions from the status view's buttons are routed to handleDialogResult.
        mStatusViewHelper.attachToLayout(savedInstanceState, rootLayout, action -> handleDialogResult(this, action));

        startButton = findViewById(R.id.start_button);
        // Tapping Start before the registration has loaded does nothing, because goToNickname
        // checks for it.
        startButton.setOnClickListener(v -> goToNickname(this));

        TextView firstLinkView = findViewById(R.id.first_link);
        if (firstLinkView != null) {
            SpannableString spannableString = new SpannableString(getString(R.string.start_account_create_title_first));
            // The underline covers the whole string so it reads as a link.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            firstLinkView.setText(spannableString);
            // Opens the rules page in an external viewer; the second link opens the same page with
            // a mode query added.
            firstLinkView.setOnClickListener(v -> LinkOpener.openUrl(this, Uri.parse("https://oblato.jp/rules.pl")));
        }

        TextView secondLinkView = findViewById(R.id.second_link);
        if (secondLinkView != null) {
            SpannableString spannableString = new SpannableString(getString(R.string.start_account_create_title_second));
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            secondLinkView.setText(spannableString);
            secondLinkView.setOnClickListener(v -> LinkOpener.openUrl(this, Uri.parse("https://oblato.jp/rules.pl?mode=clientapps")));
        }

        // The load runs only on a fresh start or when no registration was saved; a restored object
        // skips straight to a usable Start button.
        if (registration == null) {
            RegisterFlowHelper.prepare(this);
            LoadingViewUtils.startLoading(rootLayout);
            LoaderManager.getInstance(this).initLoader(LOADER_ID_BEGIN_REGISTRATION, null, this);
        }
    }

    /**
     * 通常登録処理を開始
     */
    public static void goToNickname(RegisterMethodSelectionActivity activity) {
        // Guard: without a loaded registration there is no register key for the later steps to
        // use.
        if (activity.registration != null) {
            // Marks in preferences that this sign-up is not the alternate authentication route.
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                    .putBoolean("is_twitter_auth", false)
                    .apply();

            activity.mAnalysisHelper.sendEvent("RegisterMethodSelection", "register_by_email", false);

            Intent intent = new Intent(activity, RegisterNicknameActivity.class);
            MixiBeginRegistration begin = activity.registration;
            Bundle registrationSession = new Bundle();
            // Fresh session bundle: the begin-registration object, plus nickname and email left
            // null for later screens to fill in.
            registrationSession.putParcelable(RegisterNicknameActivity.KEY_BEGIN_REGISTRATION, begin);
            registrationSession.putString(RegisterNicknameActivity.KEY_NICKNAME, null);
            registrationSession.putString(RegisterNicknameActivity.KEY_EMAIL, null);
            intent.putExtra("jp.oblato.android.register.ui.RegisterNicknameActivity.EXTRA_REGISTRATION_SESSION", registrationSession);
            activity.startActivity(intent);
        }
    }

    @Override
    public Loader<LoaderResult<MixiBeginRegistration>> onCreateLoader(int id, Bundle args) {
        return new BeginRegistrationLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<MixiBeginRegistration>> loader, LoaderResult<MixiBeginRegistration> rawResult) {
        final LoaderResult<MixiBeginRegistration> result = rawResult;
        // The loader is destroyed so that a reload through handleDialogResult builds a new one
        // instead of getting this finished result back from initLoader.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());

        LoadingViewUtils.finishLoading(rootLayout);
        mStatusViewHelper.hide();

        if (result.getData() != null) {
            registration = result.getData();
            String registerKey = registration.getRegisterKey();
            // Persisted so RegisterEmailVerificationActivity can read register_key even though it
            // receives no registration extra.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putString("register_key", registerKey)
                    .apply();

        } else if (result.getException() instanceof MixiApiAccountNotFoundException || result.getException() instanceof MixiApiInvalidRefreshTokenException) {
            String title = getString(R.string.common_dialog_title_account);
            String message = getString(R.string.start_account_not_found_message);
            String buttonCaption = getString(R.string.common_dialog_button_to_account_create);
            // Status code 0 is passed to showStatusWithCode along with the title, message and
            // caption.
            mStatusViewHelper.showStatusWithCode(0, title, message, buttonCaption);
        } else {
            // その他のエラー
            mStatusViewHelper.showExceptionStatus(result.getException());
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<MixiBeginRegistration>> loader) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle resultData) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request code 3 closes this screen and starts authentication through AccountAuthHelper.
        if (requestCode == 3) {
            finish();
            AccountAuthHelper.authenticateWithTarget(this, false, null, null);
        }
    }

    @Override
    public void onDismissed(int requestCode) {

    }

    @Override
    protected void onDestroy() {
        taskQueue.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        taskQueue.resume();
    }

    @Override
    protected void onPause() {
        taskQueue.pause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SAVE_STATE_REGISTRATION_SESSION, registration);
        // The status view saves its own state next to the registration so attachToLayout can
        // restore it in onCreate.
        mStatusViewHelper.saveState(outState);
    }

    /**
     * 1: 再読み込み、0: 画面を閉じる
     */
    public static void handleDialogResult(RegisterMethodSelectionActivity activity, int status) {
        // Status 1 shows the loading view and loads the registration again; status 0 finishes with
        // result code 2000; any other value is ignored.
        if (status == 1) {
            LoadingViewUtils.startLoading(activity.rootLayout);
            LoaderManager.getInstance(activity).initLoader(LOADER_ID_BEGIN_REGISTRATION, null, activity);
        } else if (status == 0) {
            activity.setResult(2000);
            activity.finish();
        }
    }
}
