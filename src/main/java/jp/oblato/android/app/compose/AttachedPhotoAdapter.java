/*
 * Shows attached photo URIs as a RecyclerView list, loading each one into an image view and
 * passing taps back to the owner. The adapter owns a mutable list that callers read and change
 * through getPhotos. The adapter does not watch that list, so after changing it callers must call
 * the matching notify method themselves. Each view holder gets the shared listener when it is
 * created. It turns a click on the image or on the remove button into onEdit or onRemove, with the
 * holder's current adapter position.
 */
package jp.oblato.android.app.compose;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.oblato.android.R;
import jp.oblato.android.common.widget.FluffyInnerImageView;
import jp.oblato.android.util.ImageViewLoader;

final class AttachedPhotoAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, handed out as-is by getPhotos. A null entry is allowed and reaches the loader
     * as a null string.
     */
    private final @NonNull
    ArrayList<Uri> photoUris = new ArrayList<>();
    private final @NonNull
    LayoutInflater inflater;
    private final @NonNull
    OnPhotoActionListener listener;
    private final @NonNull
    ImageViewLoader imageLoader;

    AttachedPhotoAdapter(Context context, @NonNull OnPhotoActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        // One loader per adapter, reused for every bind.
        imageLoader = new ImageViewLoader(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View root = inflater.inflate(R.layout.layout_item_attached_photo, parent, false);
        PhotoViewHolder holder = new PhotoViewHolder(root);
        holder.listener = listener;
        holder.imageView = root.findViewById(R.id.photo);
        holder.deleteButton = root.findViewById(R.id.remove);
        // The holder listens to both views; onClick tells them apart by comparing the clicked view
        // by identity.
        holder.imageView.setOnClickListener(holder);
        holder.deleteButton.setOnClickListener(holder);
        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        String photoUri = null;
        Uri uri = photoUris.get(position);
        if (uri != null) {
            photoUri = uri.toString();
        }
        // Binding a recycled holder loads the new URI into the same image view.
        imageLoader.load(photoViewHolder.imageView, photoUri);
    }

    @Override
    public final int getItemCount() {
        return photoUris.size();
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows
     * once they are notified.
     */
    @NonNull
    final ArrayList<Uri> getPhotos() {
        return photoUris;
    }

    static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @NonNull
        private FluffyInnerImageView imageView;
        @NonNull
        private View deleteButton;
        @NonNull
        private OnPhotoActionListener listener;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public final void onClick(View v) {
            // A holder whose item was just removed, or not yet laid out, reports NO_POSITION. The
            // click is dropped so the listener never gets -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (v == imageView) {
                listener.onEdit(getAdapterPosition());
            } else if (v == deleteButton) {
                listener.onRemove(getAdapterPosition());
            }
        }

    }

    /**
     * Item actions sent to the owner; the position is the adapter position at the moment of the
     * click.
     */
    interface OnPhotoActionListener {

        void onEdit(int position);

        void onRemove(int position);
    }
}
