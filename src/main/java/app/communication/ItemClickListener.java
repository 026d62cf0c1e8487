/*
 * Forwards a click to the communication entry adapter's read-more handler. It passes along the
 * header view holder captured at construction, so the handler receives the holder this listener
 * was bound to.
 */
package app.communication;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final CommunicationEntryDetailAdapter.HeaderViewHolder item;
    public final CommunicationEntryDetailAdapter owner;

    public ItemClickListener(CommunicationEntryDetailAdapter owner, CommunicationEntryDetailAdapter.HeaderViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        CommunicationEntryDetailAdapter.onReadMoreClick(owner, this.item);
    }
}
