/*
 * Screen that asks for the password of an account being switched to and starts the login for it.
 * onCreate reads the MixiPerson from the intent extras, shows its image and name, wires the views
 * and registers the activity as the password field's TextWatcher. Each edit goes through
 * onTextChanged, which enables or disables the login button and tints the field. Tapping login
 * calls verifyPassword, which passes the person's id and the typed password to an
 * AccountLoginFragment dialog. The toggle masks or shows the password, and the reminder link opens
 * the password-edit page in a browser.
 */
package jp.oblato.android.switchaccount;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import android.net.Uri;

import app.home.ComponentFactory;

import javax.inject.Inject;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.authenticator.AccountLoginFragment;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.KeyboardUtils;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.entity.MixiPerson;

public class SwitchAccountVerifyPasswordActivity extends BaseActivity implements TextWatcher {

    public static final int NONE = 0;
    private MixiPerson mPerson;
    /**
     * Text as it was on the last login tap; only verifyPassword writes it.
     */
    private String mPassword;
    private ImageView mProfileImage;
    private TextView mNickname;
    private Button mLoginButton;
    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private ToolbarHelper mToolBarHelper;
    private EditText mPasswordEditText;
    private TextView mPasswordErrorText;

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Any text containing a yen sign disables login, shows the error text and tints the field with
     * the error colour. Otherwise the error is hidden, login is enabled and the brand tint comes
     * back, e.g. "ab¥c" is rejected while "abc" or "" enables the button.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // Zero means the text passed; any non-zero string resource id marks it invalid and is the
        // message shown.
        int errorMarginTextRes = 0;

        // A yen sign is rejected as a password character
        if (text.contains("¥")) {
            errorMarginTextRes = R.string.register_password_string_error;
        }
        
        if (errorMarginTextRes == 0) {
            mPasswordErrorText.setVisibility(View.INVISIBLE);
            mLoginButton.setEnabled(true);
            // SRC_ATOP recolours the field's background drawable (its underline) without changing
            // its shape.
            mPasswordEditText.getBackground().setColorFilter(getResources().getColor(R.color.app_brand_primary),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            mPasswordErrorText.setText(errorMarginTextRes);
            mPasswordErrorText.setVisibility(text.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            mLoginButton.setEnabled(false);

            if (text.isEmpty()) {
                mPasswordEditText.getBackground().setColorFilter(getResources().getColor(R.color.app_brand_primary),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                mPasswordEditText.getBackground().setColorFilter(getResources().getColor(R.color.input_error),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_account_verify_password_activity);

        Toolbar appBarRootView = findViewById(R.id.toolbar_actionbar);
        mToolBarHelper.setupToolbar(appBarRootView, true, false);

        // Without extras mPerson stays null, so the profile header below is left unfilled.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mPerson = extras.getParcelable(
                    "jp.oblato.android.switchaccount.SwitchAccountVerifyPasswordActivity.EXTRA_PERSON");
        }

        mProfileImage = findViewById(R.id.profile_icon);
        mNickname = findViewById(R.id.profile_nickname);
        if (mPerson != null) {
            // DisplayOptions is an inner class of ImageViewLoader, so it is created on the
            // injected loader instance.
            ImageViewLoader.DisplayOptions request = mImageLoader.new DisplayOptions();
            request.setTransformation(new jp.oblato.android.app.home.community.CommunityLogoTransformation(
                    getApplicationContext()));
            request.load(mProfileImage, mPerson.getProfileImage().getUrl());
            mNickname.setText(mPerson.getDisplayName());
        }

        mLoginButton = findViewById(R.id.submit_button);
        // The login button is enabled again only by onTextChanged, since verifyPassword turns it
        // off.
        mLoginButton.setOnClickListener(v -> verifyPassword(this));

        mPasswordEditText = findViewById(R.id.password_edit_text);
        // Starts with the same tint onTextChanged uses for valid text.
        mPasswordEditText.getBackground().setColorFilter(getResources().getColor(R.color.app_brand_primary),
                android.graphics.PorterDuff.Mode.SRC_ATOP);
        mPasswordEditText.addTextChangedListener(this);

        mPasswordErrorText = findViewById(R.id.password_error_text);

        ToggleButton showHidePasswordButton = findViewById(R.id.show_password_togglebutton);
        // A checked toggle masks the password and an unchecked one shows it.
        showHidePasswordButton.setOnCheckedChangeListener(
                (buttonView, isChecked) -> setPasswordHidden(
                        SwitchAccountVerifyPasswordActivity.this, isChecked));

        TextView forgotPasswordTextView = findViewById(R.id.forgot_password);
        SpannableString content =
                new SpannableString(
                        getString(R.string.authenticator_password_reminder));
        // Underlines the whole reminder text so it reads as a link; flags 0 is the default span
        // behaviour.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        forgotPasswordTextView.setText(content);
        forgotPasswordTextView.setOnClickListener(v -> LinkOpener.openUrlFrom(this, Uri.parse("https://oblato.jp/edit_account_password.pl"), MixiAnalyticFrom.LOGIN_SCREEN));

        mPasswordEditText.requestFocus();
    }

    /**
     * Hides the keyboard, saves the typed password and disables the button before starting the
     * login. The button stays disabled until the text changes again.
     */
    public static void verifyPassword(SwitchAccountVerifyPasswordActivity activity) {
        KeyboardUtils.hideKeyboard(activity);
        activity.mPassword = activity.mPasswordEditText.getText().toString();
        activity.mLoginButton.setEnabled(false);

        String accountId = activity.mPerson.getId();
        String password = activity.mPassword;

        // Only one worker dialog is shown at a time
        if ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(
                "jp.oblato.android.switchaccount.SwitchAccountVerifyPasswordActivity.FRAGMENT_TAG_WORKER") == null) {
            // initialize_account is sent as false along with the account id and password.
            Bundle args = ComponentFactory.bundleOf("accountId", accountId, "password", password);
            args.putBoolean("initialize_account", false);
            AccountLoginFragment workerFragment = new AccountLoginFragment();
            workerFragment.setArguments(args);
            workerFragment.show(
                    activity.getSupportFragmentManager(),
                    "jp.oblato.android.switchaccount.SwitchAccountVerifyPasswordActivity.FRAGMENT_TAG_WORKER");
        }
    }

    /**
     * Swapping the transformation method resets the EditText's text, which would move the cursor,
     * so the selection is saved first and restored afterwards.
     */
    public static void setPasswordHidden(SwitchAccountVerifyPasswordActivity target, boolean isChecked) {
        int cursorStart = target.mPasswordEditText.getSelectionStart();
        int cursorEnd = target.mPasswordEditText.getSelectionEnd();
        if (isChecked) {
            target.mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // HideReturnsTransformationMethod shows the characters as typed instead of dots.
            target.mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        target.mPasswordEditText.setSelection(cursorStart, cursorEnd);
    }

}
