/*
 * Click listener that forwards every click to the given preview activity's reloadPreview, letting
 * the retry button start a new fetch.
 */
package jp.oblato.android.app.check.fetcher;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {

    public final BasePreviewFetcherActivity preview;

    public RetryClickListener(BasePreviewFetcherActivity preview) {
        this.preview = preview;
    }

    @Override
    public final void onClick(View v) {
        preview.reloadPreview();
    }
}
