/*
 * Routes a View click to a static handler chosen by kind: 0 opens a profile through
 * FriendRecyclerAdapter with payload as the friend id, and any other value opens
 * FriendCursorAdapter's option menu for the payload person.
 */
package app.callbacks;

import android.view.View;

import jp.oblato.entity.MixiPerson;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * The argument order is kind, target, payload. ItemClickDispatcher takes target before kind.
     */
    public ClickDispatcher(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // The target and payload must match the types this kind casts to, or the click throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                FriendRecyclerAdapter.openProfile((FriendRecyclerAdapter) this.target, (String) this.payload);
                return;
            default:
                FriendCursorAdapter.openOptionMenu((FriendCursorAdapter) this.target, (MixiPerson) this.payload);
                return;
        }
    }
}
