/*
 * Starts the feedback load for a board comment when the view is clicked. It restarts the shared
 * bbs feedback loader with the activity's loader callbacks and passes an "is_create" flag that is
 * the inverse of isEdit.
 */
package jp.oblato.android.app.community;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import jp.oblato.android.R;

public final class BbsCommentClickListener implements View.OnClickListener {
    public final BbsCommentActivity.CommentLoaderCallbacks host;
    public final boolean isEdit;

    public BbsCommentClickListener(BbsCommentActivity.CommentLoaderCallbacks host, boolean isEdit) {
        this.host = host; this.isEdit = isEdit;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The flag is inverted: a listener made with isEdit true sends is_create false.
        bundle.putBoolean("is_create", !isEdit);
        BbsCommentActivity activity = host.getActivity();
        // restartLoader replaces any feedback load already running under this id.
        LoaderManager.getInstance(activity).restartLoader(R.id.loader_id_async_bbs_feedback, bundle, BbsCommentActivity.getLoaderCallbacks(activity));
    }
}
