/*
 * Screen that shows the address a confirmation message was sent to and lets the user check whether
 * it has been confirmed. The submit button disables itself and starts a loader keyed by the
 * register key from the session Bundle. onLoadFinished then destroys the loader and acts on the
 * result. A true result re-enables the button, a 400 shows the API message, and other API errors
 * open the verification-error screen. Any other failure offers a retry dialog, whose OK result
 * presses the button again.
 */
package jp.oblato.android.register.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import javax.inject.Inject;

import confirmation.EmailConfirmationLoader;
import dialog.CommonDialogFragment;
import dialog.DialogHelper.ActivityResultCallback;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.api.client.ApiErrorResponse;
import jp.oblato.api.entity.MixiBeginRegistration;
import jp.oblato.api.exception.MixiApiResponseException;
import lifecycle.LifecycleHelper;
import app.api.loader.LoaderResult;

public class ConfirmEmailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        ActivityResultCallback {

    public static final int NO_RESULT;

    static {
        NO_RESULT = 0;
    }

    @Inject
    private ToolbarHelper mToolBarHelper;

    private final LifecycleHelper handler = new LifecycleHelper();

    /**
     * The session Bundle comes from the email screen. It must hold KEY_EMAIL for onCreate and
     * KEY_BEGIN_REGISTRATION for onCreateLoader.
     */
    private Bundle registrationSession;

    private Button submitButton;

    /**
     * Disabling the button first blocks a second tap while the check runs. initLoader reuses a
     * live loader with this id rather than creating one, which is why onLoadFinished destroys it.
     */
    public static void restartVerificationLoader(ConfirmEmailActivity activity) {
        activity.submitButton.setEnabled(false);
        LoaderManager.getInstance(activity).initLoader(R.id.loader_id_contact_list_mixi_nickname, null, activity);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_community_recently_updated_photo_image_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.unlabeled);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        registrationSession = getIntent()
                .getBundleExtra("jp.oblato.android.register.ui.ConfirmEmailActivity.EXTRA_REGISTRATION_SESSION");

        submitButton = (Button) findViewById(R.id.end_padder);
        submitButton.setOnClickListener(v -> restartVerificationLoader(this));

        Button cancel = (Button) findViewById(R.id.end);
        cancel.setOnClickListener(v -> finish());

        final TextView confirmEmailSent = (TextView) findViewById(R.id.enable_secret_mode);
        confirmEmailSent.setText(
                getString(R.string.register_restart, registrationSession.getString("KEY_EMAIL")));

        // Reconnect to a check that is still running
        Loader loader = LoaderManager.getInstance(this).getLoader(R.id.loader_id_contact_list_mixi_nickname);
        // The button stays disabled until the reattached loader reports, the same state a submit
        // leaves it in.
        if (loader != null) {
            submitButton.setEnabled(false);
            LoaderManager.getInstance(this).initLoader(R.id.loader_id_contact_list_mixi_nickname, null, this);
        }

    }

    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        MixiBeginRegistration beginRegistrationHolder = registrationSession.getParcelable("KEY_BEGIN_REGISTRATION");
        return new EmailConfirmationLoader(this, beginRegistrationHolder.getRegisterKey());
    }

    @Override
    public final void onLoadFinished(Loader loader, Object object) {
        LoaderResult<Boolean> result = (LoaderResult<Boolean>) object;
        // Destroying the loader lets the next initLoader with this id create a fresh check instead
        // of redelivering this result.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        if ((result.getData() != null) && result.getData().booleanValue()) {
            submitButton.setEnabled(true);
        } else {
            if ((result.getException() != null)
                    && (result.getException() instanceof MixiApiResponseException)) {
                final ApiErrorResponse.ErrorParser parser = new ApiErrorResponse.ErrorParser(
                        result.getException().getMessage());
                // A 400 re-enables the button and shows the server's message. Other status codes
                // leave the button disabled and move to the verification-error screen.
                if (parser.getStatusCode() == 400) {
                    submitButton.setEnabled(true);
                    String message = parser.getErrorMessage();
                    // Request code 1 has no case in onActivityResult, so closing this message
                    // triggers nothing further.
                    handler.enqueue(() -> CommonDialogFragment.showMessage(this, 1, message), true);
                } else {
                    startActivity(RegisterVerificationErrorActivity.createIntent(ConfirmEmailActivity.this));
                }
            } else {
                // Failures that are not API responses offer a retry under request code 2, which
                // onActivityResult turns into another click.
                handler.enqueue(() -> CommonDialogFragment.showRetry(this, 2), true);
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {}

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // Only RESULT_OK for request code 2, the retry dialog, does anything; every other
        // combination is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 2:
                        // onClick をエミュレートする
                        submitButton.performClick();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRequestCancelled(int requestCode) {}
}
