/*
 * Click listener for the thread's load-earlier status text that passes its adapter and holder to
 * BbsDetailAdapter.onMoreClick, which shows the progress icon and starts loading comments.
 */
package app.community.adapter;

import android.view.View;

public final class BbsDetailClickListener implements View.OnClickListener {
    public final BbsDetailAdapter adapter;
    public final BbsDetailAdapter.BbsDetailViewHolder holder;

    public BbsDetailClickListener(BbsDetailAdapter adapter, BbsDetailAdapter.BbsDetailViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BbsDetailAdapter.onMoreClick(adapter, holder);
    }
}
