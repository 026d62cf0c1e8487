/*
 * Shows the error screen that RegisterSmsPinCodeActivity opens when the PIN check fails with an
 * API status other than 400. Its only action is a retry button that finishes this activity, which
 * returns to whatever activity is below it on the back stack.
 */
package jp.oblato.android.register.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;

public class RegisterVerificationErrorActivity extends BaseActivity {
    @Inject
    MixiSession mSession;

    @Inject
    private ToolbarHelper mToolBarHelper;

    /**
     * A plain explicit intent with no extras, because this screen reads nothing from its intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RegisterVerificationErrorActivity.class);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_stream_filter);

        Toolbar tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        mToolBarHelper.setupToolbar(tool_bar, true, false);

        Button retryButton = (Button) findViewById(R.id.button_retry);
        // Retrying goes back to the PIN entry screen that started this one.
        retryButton.setOnClickListener(v -> finish());
    }
}
