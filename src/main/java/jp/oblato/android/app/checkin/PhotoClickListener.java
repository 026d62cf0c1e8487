/*
 * Opens one check-in photo by starting an ACTION_VIEW intent on its largeImageUrl from the
 * adapter's context. The photo list and index are captured when the listener is built.
 */
package jp.oblato.android.app.checkin;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import jp.oblato.api.entity.MixiCheckin;

/**
 * Opens a photo of the check-in.
 */
final class PhotoClickListener implements View.OnClickListener {
    private final CheckInDetailActivity.CommentAdapter adapter;
    private final List<MixiCheckin.Photo> photos;
    private final int index;

    PhotoClickListener(CheckInDetailActivity.CommentAdapter adapter, List<MixiCheckin.Photo> photos, int index) {
        this.adapter = adapter;
        this.photos = photos;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // An index outside photos throws IndexOutOfBoundsException at click time, not at
        // construction.
        adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(photos.get(index).largeImageUrl)));
    }
}
