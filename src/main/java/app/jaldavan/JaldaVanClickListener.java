/*
 * Click listener for the header's older-comments button. It keeps the adapter and header holder it
 * was built with, and on a tap passes both to JaldaVanEntryAdapter.showEntryContent.
 */
package app.jaldavan;

import android.view.View;

public final class JaldaVanClickListener implements View.OnClickListener {
    public final JaldaVanEntryAdapter adapter;
    public final JaldaVanEntryAdapter.JaldaVanHeaderViewHolder holder;

    public JaldaVanClickListener(JaldaVanEntryAdapter jaldaVanEntryAdapter, JaldaVanEntryAdapter.JaldaVanHeaderViewHolder jaldaVanHeaderViewHolder) {
        this.adapter = jaldaVanEntryAdapter;
        this.holder = jaldaVanHeaderViewHolder;
    }

    @Override
    public final void onClick(View view) {
        JaldaVanEntryAdapter.showEntryContent(this.adapter, this.holder);
    }
}
