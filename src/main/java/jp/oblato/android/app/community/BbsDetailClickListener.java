/*
 * Starts the feedback load for a board detail when the view is clicked. It restarts the bbs
 * feedback loader with the detail activity's callbacks and passes "is_create" as the inverse of
 * isEdit.
 */
package jp.oblato.android.app.community;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import jp.oblato.android.R;

public final class BbsDetailClickListener implements View.OnClickListener {
    public final BbsDetailActivity.DetailLoaderCallbacks host;
    public final boolean isEdit;

    public BbsDetailClickListener(BbsDetailActivity.DetailLoaderCallbacks host, boolean isEdit) {
        this.host = host; this.isEdit = isEdit;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Editing sends is_create false, and creating sends true.
        bundle.putBoolean("is_create", !isEdit);
        BbsDetailActivity activity = host.getActivity();
        // Uses the same loader id as the comment screen, with this activity's own callbacks.
        LoaderManager.getInstance(activity).restartLoader(R.id.loader_id_async_bbs_feedback, bundle, BbsDetailActivity.getLoaderCallbacks(activity));
    }

}
