/*
 * Undoes an interest change from the Snackbar by running the fragment's toggle loader in the
 * opposite direction.
 */
package jp.oblato.android.app.community.event;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;

import jp.oblato.R;

public final class InterestUndoClickListener implements View.OnClickListener {
    public final EventTopFragment fragment;
    public final boolean interested;

    public InterestUndoClickListener(EventTopFragment fragment, boolean interested) {
        this.fragment = fragment;
        this.interested = interested;
    }

    @Override
    public final void onClick(View view) {
        Bundle args = new Bundle();
        // The flag is inverted: interested true sends is_create false, removing the interest just
        // added. The loader id and callbacks are the fragment's own, so the result is handled as a
        // normal toggle, with a new Snackbar.
        args.putBoolean("is_create", !interested);
        LoaderManager.getInstance(fragment).initLoader(R.id.binding_view_snackbar_action, args, EventTopFragment.getLoaderCallbacks(fragment));
    }
}
