/*
 * Opens a remove-confirmation dialog for one list row when it is clicked, unless the row's person
 * is already among the activity's favorited persons, in which case the click does nothing.
 */
package jp.oblato.android.app.feedback;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.oblato.api.entity.person.MixiPersonCompat;

public final class FavoriteItemClickListener implements View.OnClickListener {
    public final FavoriteListActivity.FavoriteAdapter adapter;
    public final MixiPersonCompat person;
    public final int position;

    public FavoriteItemClickListener(FavoriteListActivity.FavoriteAdapter adapter, MixiPersonCompat person, int position) {
        this.adapter = adapter;
        this.person = person;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        FavoriteListActivity activity = adapter.getActivity();
        if (FavoriteListActivity.getFavoritedPersons(activity).contains(person)) return;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The dialog learns which row to act on only through the "item_index" argument, which
        // holds the adapter position captured when this listener was built.
        Bundle args = new Bundle();
        args.putInt("item_index", position);
        Fragment f = new FavoriteListActivity.ConfirmRemoveDialogFragment();
        f.setArguments(args);
        transaction.add(f, FavoriteListActivity.ConfirmRemoveDialogFragment.class.getSimpleName());
        transaction.commit();
    }
}
