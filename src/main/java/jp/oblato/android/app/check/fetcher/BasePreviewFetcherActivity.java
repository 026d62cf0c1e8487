/*
 * Shared preview-fetching screen. It inflates one layout with status text, a retry button, a
 * progress bar and an error image, and routes retry clicks to the subclass's reloadPreview through
 * RetryClickListener. Subclasses toggle between showLoading and showError and control the retry
 * button. It also registers for logout with the session and unregisters in onDestroy. The view
 * helpers use fields set in onCreate, so subclasses must call them only after super.onCreate has
 * run.
 */
package jp.oblato.android.app.check.fetcher;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;

public abstract class BasePreviewFetcherActivity extends BaseActivity implements MixiSession.LogoutListener {
    private TextView    statusText;
    private Button      retryButton;
    private ProgressBar progressBar;
    private ImageView   errorImage;
    /**
     * Kept so onDestroy can unregister the same listener it registered.
     */
    private MixiSession session;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_preview_fetcher);

        // ツールバー
        Toolbar toolbar = findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        // ステータステキスト
        statusText = findViewById(R.id.status_text);
        // リトライボタン
        retryButton = findViewById(R.id.retry_button);
        if (retryButton != null) {
            // The retry button is null-checked only here; setRetryEnabled and setRetryLabel use it
            // directly.
            retryButton.setOnClickListener(new RetryClickListener(this));
        }
        // プログレスバー
        progressBar = findViewById(R.id.progress_bar);
        // エラー画像
        errorImage = findViewById(R.id.error_image);
        session = (MixiSession) getApplication();
        session.addLogoutListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        session.removeLogoutListener(this);
    }

    protected final void setRetryEnabled(boolean enabled) {
        retryButton.setEnabled(enabled);
    }

    protected final void setRetryLabel() {
        retryButton.setText(R.string.title_retry);
    }

    protected final void showError() {
        // showError and showLoading are mirror images: one hides the spinner and shows the error
        // image, the other does the reverse, and each sets the matching status text.
        progressBar.setVisibility(ProgressBar.GONE);
        statusText.setText(R.string.send_page_preview_fetch_error);
        errorImage.setVisibility(ImageView.VISIBLE);
    }

    protected final void showLoading() {
        progressBar.setVisibility(ProgressBar.VISIBLE);
        statusText.setText(R.string.loading);
        errorImage.setVisibility(ImageView.GONE);
    }

    /**
     * Called on every retry click; implementations start a new fetch.
     */
    protected abstract void reloadPreview();

    public static final int NO_OP_CODE = 0;
}
