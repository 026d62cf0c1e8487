/*
 * Opens one person's profile when a list row is clicked, by passing its stored adapter and person
 * id to FriendListAdapter.startProfile.
 */
package app.callbacks;

import android.view.View;

public final class FriendClickListener implements View.OnClickListener {
    public final FriendListAdapter adapter;
    public final String personId;

    public FriendClickListener(FriendListAdapter adapter, String personId) {
        this.adapter = adapter;
        this.personId = personId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FriendListAdapter.startProfile(this.adapter, this.personId);
    }
}
