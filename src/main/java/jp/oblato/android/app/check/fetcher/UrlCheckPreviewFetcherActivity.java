/*
 * Resolves a URL from the launching intent, fetches a check-item preview for it on a background
 * task, then either opens CheckComposeActivity with the item or shows the error state with retry
 * enabled. If the session is not logged in, authentication is refreshed first: success recreates
 * the activity and failure closes it. fetch starts a task only when none is running. cancelFetch
 * stops a running task on logout, on a cancel click, on destroy and before a reload.
 */
package jp.oblato.android.app.check.fetcher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import jp.co.oblato.android.commons.io.AsyncTaskV2;
import fileutil.IoUtils;
import async.AsyncTaskHelper;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.check.CheckComposeActivity;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.api.client.CheckItemClient;
import jp.oblato.api.entity.MixiCheckItem;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class UrlCheckPreviewFetcherActivity extends BasePreviewFetcherActivity {
    /**
     * Null or the last started task; it is cleared only when cancelFetch stops a running one.
     */
    private FetchPreviewTask fetchTask;
    /**
     * Kept so reloadPreview retries the same URL.
     */
    private String           url;

    private void cancelFetch() {
        if (AsyncTaskHelper.isRunning(this.fetchTask)) {
            this.fetchTask.cancel(true);
            this.fetchTask = null;
        }
    }

    @Override
    public final void onLogout() {
        cancelFetch();
        finish();
    }

    /**
     * Same teardown as onLogout: stop any running fetch, then close.
     */
    public void onCancelClick(View v) {
        cancelFetch();
        finish();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MixiSession session = (MixiSession) getApplication();
        if (!session.isLoggedIn()) {
            AccountAuthHelper.refreshAuthentication(this, new AccountAuthHelper.AuthCallback() {

                @Override
                public final void onFailure() {
                    UrlCheckPreviewFetcherActivity.this.finish();
                }

                @Override
                public final void onSuccess() {
                    UrlCheckPreviewFetcherActivity.this.recreate();
                }
            });
            // Returning skips the fetch; the recreated activity runs onCreate again, now logged
            // in.
            return;
        }
        showLoading();
        setRetryLabel();
        // Retry stays disabled until a fetch fails.
        setRetryEnabled(false);
        final Intent intent = getIntent();
        // With neither shared text nor a data URI there is nothing to preview.
        if (!intent.hasExtra(Intent.EXTRA_TEXT) && intent.getData() == null) {
            finish();
            return;
        }
        // A "mixi" scheme with host "jaldavan" supplies the URL in its "url" query parameter; any
        // other intent uses the shared text instead.
        if (intent.getData() != null && intent.getData().getScheme().equals("mixi") && intent.getData().getHost()
                .equals("jaldavan")) {
            url = intent.getData().getQueryParameter("url");
        } else {
            url = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        fetch(url);
    }

    @Override
    protected final void onDestroy() {
        // Stops a pending fetch before the activity is torn down.
        cancelFetch();
        super.onDestroy();
    }

    @Override
    public final void reloadPreview() {
        // Cancelling first matters because fetch ignores calls while a task is running, so a
        // reload would otherwise do nothing.
        cancelFetch();
        showLoading();
        fetch(url);
    }

    private void fetch(final String url) {
        // A second call while a task is running is ignored.
        if (!AsyncTaskHelper.isRunning(fetchTask)) {
            fetchTask = new FetchPreviewTask();
            fetchTask.execute(new String[]{url});
        }
    }

    private final class FetchPreviewTask extends AsyncTaskV2 {

        FetchPreviewTask() {
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            final String[] params = (String[]) args;
            MixiCheckItem previewItem = null;
            CheckItemClient client = null;
            try {
                client = CheckItemClient
                        .create(getApplicationContext());
                // params[0] is the URL passed to execute by fetch.
                previewItem = client.previewCheckItem(params[0]);
            } catch (MixiApiAccountNotFoundException e) {
            } catch (MixiApiRequestException e) {
                Log.e("UrlCheckPreviewFetcherActivity", "request error: ", e);
            } catch (MixiApiNetworkException e) {
            } catch (MixiApiInvalidRefreshTokenException e) {
            } catch (MixiApiServerException e) {
                Log.e("UrlCheckPreviewFetcherActivity", "server error: ", e);
            } catch (MixiApiResponseException e) {
                Log.e("UrlCheckPreviewFetcherActivity", "response error: ", e);
            } finally {
                // Runs on success and failure alike; client is still null if create threw.
                IoUtils.closeQuietly(client);
            }
            return previewItem;
        }

        @Override
        protected final void onPostExecute(Object result) {
            MixiCheckItem entity = (MixiCheckItem) result;
            // Null means the fetch failed for any reason, so the error state is shown and retry is
            // enabled.
            if (entity == null) {
                showError();
                setRetryEnabled(true);
            } else {
                Intent checkIntent = new Intent(UrlCheckPreviewFetcherActivity.this, CheckComposeActivity.class);
                // "check" is one of the two extras CheckComposeActivity reads for its item.
                checkIntent.putExtra("check", entity);
                startActivity(checkIntent);
                overridePendingTransition(android.R.anim.fade_in, R.anim.preview_done_fade_out);
                // Finishing after the transition means back from the compose screen does not
                // return to this loading screen.
                finish();
            }
        }
    }

    public static final int NO_OP_CODE2 = 0;
}
