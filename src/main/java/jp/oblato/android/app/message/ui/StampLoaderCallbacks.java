/*
 * Loads the stamps of one category for a StampTabFragment and copies them into that fragment's
 * stamp list. It then refreshes the fragment's adapter, or shows a toast when loading fails.
 */
package jp.oblato.android.app.message.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.oblato.R;
import app.message.loader.StampsLoader;
import jp.oblato.api.entity.message.MixiFindStamps;

final class StampLoaderCallbacks implements LoaderManager.LoaderCallbacks<MixiFindStamps> {
    final StampTabFragment owner;

    StampLoaderCallbacks(StampTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Loader<MixiFindStamps> onCreateLoader(int i, Bundle bundle) {
        // Callers must pass a bundle carrying category_id; without a bundle no loader is created.
        if (bundle == null) {
            throw new IllegalArgumentException("args must be non-null");
        }
        String categoryId = bundle.getString("category_id");
        return new StampsLoader(owner.getContext(), categoryId);
    }

    @Override
    public final void onLoadFinished(Loader<MixiFindStamps>
                                       loader, MixiFindStamps findStampsResult) {
        MixiFindStamps stampsResult = findStampsResult;
        // The loader is destroyed as soon as it delivers, so a later init for the same id builds a
        // fresh StampsLoader.
        LoaderManager.getInstance(owner).destroyLoader(loader.getId());
        if (stampsResult != null) {
            // The list is cleared and refilled in place rather than replaced, because the adapter
            // reads this same list.
            StampTabFragment.getStamps(owner).clear();
            StampTabFragment.getStamps(owner).addAll(stampsResult
                    .getStamps());
            StampTabFragment.getAdapter(owner).notifyDataSetChanged();
        } else {
            Toast.makeText(owner.getContext(),
                    R.string.failed_to_load_messages, Toast.LENGTH_SHORT)
                    .show();
        }
        // The scroll area is hidden whether the load succeeded or failed, and only while the view
        // exists.
        if (owner.getView() != null) {
            owner.getView().findViewById(R.id.horizontal_scroll)
                    .setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onLoaderReset(Loader<MixiFindStamps> loader) {
    }
}
