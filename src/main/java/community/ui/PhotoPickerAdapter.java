/*
 * Drives a fixed row of three photo slots backed by a list of picked URIs. Binding shows each
 * slot's image, or an empty thumbnail for a null or missing entry, and hides every slot after the
 * first one past the list. Thumbnail callbacks open the picker with the current list, remove a
 * URI, or mark a slot for editing. When clearSelectedPhoto then receives the result code -1, it
 * nulls the marked slot.
 */
package community.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.inject.RoboInjectors;
import jp.oblato.android.R;
import jp.oblato.android.app.photo.PhotoPermissionHelper;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.widget.ThumbnailView;

public final class PhotoPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseActivity context;
    private final LayoutInflater inflater;
    private final ArrayList<Uri> photoUris;
    /**
     * Serves as both the slot count and the limit sent to the picker.
     */
    private final int maxCount;
    private final PhotoPermissionHelper photoSelector;
    /**
     * Set by a thumbnail's edit request. It starts at 0, so clearSelectedPhoto without a prior
     * edit targets the first slot.
     */
    private int selectedPosition;

    public PhotoPickerAdapter(BaseActivity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.photoUris = new ArrayList<>();
        this.maxCount = 3;
        this.photoSelector = new PhotoPermissionHelper();
        RoboInjectors.getScopedInjector(context).injectMembers(photoSelector);
    }

    @Override
    public final int getItemCount() {
        // Always three slots, however many URIs are held.
        return maxCount;
    }

    static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ThumbnailView thumbnail;

        public PhotoViewHolder(View view) {
            super(view);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
        // Handlers are reattached on every bind because holders are recycled across positions.
        photoViewHolder.thumbnail.setPhotoSelectorLauncher(() -> openPhotoPicker(this));
        photoViewHolder.thumbnail.setPhotoRemoveHandler(uri -> removePhoto(this, uri));
        photoViewHolder.thumbnail.setPhotoEditorLauncher(new PhotoEditLauncher(this, photoViewHolder));
        ArrayList<Uri> arrayList = this.photoUris;
        if (arrayList.size() > position) {
            Uri uri = arrayList.get(position);
            if (uri != null) {
                photoViewHolder.thumbnail.setImage(uri);
            } else {
                photoViewHolder.thumbnail.resetView();
            }
        } else {
            photoViewHolder.thumbnail.resetView();
        }
        // 8 and 0 are View.GONE and View.VISIBLE, so slots up to index size stay visible. With one
        // URI, slots 0 and 1 show and slot 2 is hidden, leaving one empty slot to add to.
        photoViewHolder.thumbnail.setVisibility(position > arrayList.size() ? 8 : 0);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = this.inflater.inflate(R.layout.recyclerview_compose_event, viewGroup, false);
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(inflate);
        photoViewHolder.thumbnail = (ThumbnailView) inflate.findViewById(R.id.thumbnail);
        return photoViewHolder;
    }

    public final ArrayList<Uri> getPhotoUris() {
        return photoUris;
    }

    public final void clearSelectedPhoto(int selectPosition) {
        // -1 is Activity.RESULT_OK
        if (selectPosition == -1) {
            // ArrayList.set throws IndexOutOfBoundsException unless selectedPosition is below the
            // list size.
            photoUris.set(selectedPosition, null);
            notifyDataSetChanged();
        }
    }

    public static void removePhoto(PhotoPickerAdapter adapter, Uri uri) {
        // Removes only the first equal URI. Later entries shift down one slot, so
        // notifyDataSetChanged redraws every slot.
        adapter.photoUris.remove(uri);
        adapter.notifyDataSetChanged();
    }

    public static void openPhotoPicker(PhotoPickerAdapter adapter) {
        ArrayList<Uri> arrayList = adapter.photoUris;
        // 4444 is the request code under which the host activity receives the picker's result.
        PhotoPickerActivity.startForResult(adapter.context, 4444, adapter.maxCount, arrayList, null);
    }

    public static void applyEditResult(PhotoPickerAdapter adapter, PhotoViewHolder viewHolder) {
        int adapterPosition = viewHolder.getAdapterPosition();
        adapter.selectedPosition = adapterPosition;
    }
}
