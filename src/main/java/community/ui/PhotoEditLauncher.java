/*
 * Bridges a ThumbnailView edit request to PhotoPickerAdapter by recording the holder's current
 * adapter position as the selected slot, which clearSelectedPhoto later uses.
 */
package community.ui;

import android.net.Uri;

import jp.oblato.android.common.widget.ThumbnailView;

public final class PhotoEditLauncher implements ThumbnailView.PhotoEditorLauncher {
    public final PhotoPickerAdapter adapter;
    public final PhotoPickerAdapter.PhotoViewHolder holder;

    public PhotoEditLauncher(PhotoPickerAdapter photoPickerAdapter, PhotoPickerAdapter.PhotoViewHolder photoViewHolder) {
        this.adapter = photoPickerAdapter;
        this.holder = photoViewHolder;
    }

    @Override // jp.oblato.android.common.widget.ThumbnailView.PhotoEditorLauncher
    public final void launch(Uri uri) {
        // The uri argument is unused; the slot comes from the holder's position at the moment of
        // launch.
        PhotoPickerAdapter.applyEditResult(this.adapter, this.holder);
    }
}
