/*
 * Long-click listener for the thread body that hands its adapter and holder to
 * BbsDetailAdapter.onBodyLongClick, which copies the body text, and returns true to consume the
 * event.
 */
package app.community.adapter;

import android.view.View;

public final class BbsBodyLongClickListener implements View.OnLongClickListener {
    public final BbsDetailAdapter adapter;
    public final BbsDetailAdapter.BbsDetailViewHolder holder;

    public BbsBodyLongClickListener(BbsDetailAdapter adapter, BbsDetailAdapter.BbsDetailViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        BbsDetailAdapter.onBodyLongClick(adapter, holder);
        return true;
    }
}
