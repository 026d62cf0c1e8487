/*
 * Click handler for the more-comments button; it keeps the adapter and header holder so
 * DiaryDetailAdapter.showLoadedState can switch that holder to the spinner and load older
 * comments.
 */
package app.diary;

import android.view.View;

public final class ShowMoreClickListener implements View.OnClickListener {
    public final DiaryDetailAdapter owner;
    public final DiaryDetailAdapter.DiaryHeaderViewHolder viewHolder;

    public ShowMoreClickListener(DiaryDetailAdapter owner, DiaryDetailAdapter.DiaryHeaderViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        DiaryDetailAdapter.showLoadedState(owner, viewHolder);
    }
}
