/*
 * Click handler for the header favorite button that passes its adapter and bind-time flag to
 * DiaryDetailAdapter.toggleFavorite.
 */
package app.diary;

import android.view.View;

public final class FavoriteClickListener implements View.OnClickListener {
    public final DiaryDetailAdapter owner;
    public final boolean favorite;

    public FavoriteClickListener(DiaryDetailAdapter owner, boolean favorite) {
        this.owner = owner;
        this.favorite = favorite;
    }

    @Override
    public final void onClick(View v) {
        DiaryDetailAdapter.toggleFavorite(owner, favorite);
    }
}
