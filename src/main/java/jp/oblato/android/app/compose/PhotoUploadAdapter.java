/*
 * Shows the fragment's photo entries as RecyclerView rows, followed by one footer row with an add
 * button. This class owns the entries list and hands it out through getEntries; the fragment also
 * edits it directly. Row clicks go through the listener classes to static handlers, which resolve
 * the row's current position and call back into PhotoComposeFragment for the picker, the comment
 * editor, removal or the action dialog. Each removal or addition made here that changes the list
 * ends in fragment.onPhotosChanged.
 */
package jp.oblato.android.app.compose;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.compare.ObjectUtils;
import app.emoji.HtmlEmojiParser;

import java.util.ArrayList;
import java.util.Iterator;

import jp.oblato.android.R;
import jp.oblato.android.app.photo.PhotoUploadEntry;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.util.ImageViewLoader;

// View types are resource ids: 2131298192 for a photo entry, 2131298191 for the add button.
public final class PhotoUploadAdapter extends RecyclerView.Adapter {

    private final PhotoComposeFragment fragment;
    /**
     * Holds only the photo entries, not the footer, so an entry's index equals its row position
     * and the last row is always the footer.
     */
    private final ArrayList<PhotoUploadEntry> entries = new ArrayList<>();
    private final LayoutInflater inflater;
    private final ImageViewLoader imageLoader;
    private final HtmlEmojiParser textFormatter;

    /**
     * One holder class serves both row kinds. Photo rows fill commentView, imageView and
     * removeView, the footer fills only addButton, and the other fields stay null.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        Button addButton;
        TextView commentView;
        FluffyImageView imageView;
        View removeView;

        public ViewHolder(View itemView, int itemType) {
            super(itemView);
            if (itemType == R.id.view_type_pelvetra_compose_photo_item) {
                commentView = (TextView) itemView.findViewById(R.id.item_photo_comment);
                imageView = (FluffyImageView) itemView.findViewById(R.id.item_photo_thumbnail);
                removeView = itemView.findViewById(R.id.item_photo_remove);
            } else if (itemType == R.id.view_type_pelvetra_compose_photo_footer) {
                addButton = (Button) itemView.findViewById(R.id.item_photo_button);
            }
        }
    }

    public PhotoUploadAdapter(Context context, PhotoComposeFragment fragment) {
        this.inflater = LayoutInflater.from(context);
        this.textFormatter = new HtmlEmojiParser(context);
        this.imageLoader = new ImageViewLoader(context);
        this.fragment = fragment;
    }

    public static void onAddButtonClicked(PhotoUploadAdapter photoUploadAdapter) {
        photoUploadAdapter.fragment.onAddPhotoClicked();
    }

    /**
     * A holder without a current adapter position (NO_POSITION) drops the click, so no stale index
     * reaches the fragment.
     */
    public static void onEditCommentClicked(PhotoUploadAdapter photoUploadAdapter, ViewHolder photoHolder) {
        int adapterPosition = photoHolder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        photoUploadAdapter.fragment.openCommentEditor(adapterPosition);
    }

    /**
     * Removes by the holder's current position, notifies that one row, then lets the fragment
     * resync.
     */
    public static void onRemoveClicked(PhotoUploadAdapter photoUploadAdapter, ViewHolder photoHolder) {
        int position = photoHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        photoUploadAdapter.entries.remove(position);
        photoUploadAdapter.notifyItemRemoved(position);
        photoUploadAdapter.fragment.onPhotosChanged();
    }

    /**
     * The tag lookup stops a second action dialog from opening while one is shown. The dialog gets
     * the position as ARG_POSITION and this fragment as its target.
     */
    public static void onShowActionsClicked(PhotoUploadAdapter photoUploadAdapter, ViewHolder photoHolder) {
        int position = photoHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Fragment fragment = photoUploadAdapter.fragment;
        if (fragment.getParentFragmentManager().findFragmentByTag("CommonPhotoActionDialogFragment") == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("ARG_POSITION", position);
            CommonPhotoActionDialogFragment dialogFragment = new CommonPhotoActionDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.setTargetFragment(fragment, 0);
            dialogFragment.show(fragment.getParentFragmentManager(), "CommonPhotoActionDialogFragment");
        }
    }

    public final ArrayList<PhotoUploadEntry> getEntries() {
        return entries;
    }

    public final void removeEntry(int index) {
        entries.remove(index);
        notifyItemRemoved(index);
        fragment.onPhotosChanged();
    }

    /**
     * For each uri, removes the first entry with an equal uri, compared null-safely. Uris not in
     * the list are skipped, and a uri listed twice removes two matching entries. onPhotosChanged
     * runs once at the end, only if something was removed.
     */
    public final void removeUris(ArrayList<Uri> removedUriList) {
        Iterator<Uri> iterator = removedUriList.iterator();
        boolean entryRemoved = false;
        while (iterator.hasNext()) {
            Uri uri = iterator.next();
            int entryIndex = -1;
            for (int i = 0; i < entries.size(); i++) {
                if (ObjectUtils.equalsNullSafe(entries.get(i).getUri(), uri)) {
                    entryIndex = i;
                    break;
                }
            }
            if (entryIndex >= 0) {
                entries.remove(entryIndex);
                notifyItemRemoved(entryIndex);
                entryRemoved = true;
            }
        }
        if (entryRemoved) {
            fragment.onPhotosChanged();
        }
    }

    /**
     * Adds one row for the footer, so an empty list still shows the add button.
     */
    @Override
    public final int getItemCount() {
        return entries.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Positions past the last entry are the footer. Example: with 3 entries, positions 0 to 2
        // are photos and 3 is the footer.
        return entries.size() > position ? R.id.view_type_pelvetra_compose_photo_item : R.id.view_type_pelvetra_compose_photo_footer;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows need no binding. A null comment sets null text, so a recycled row never
        // keeps another entry's comment.
        ViewHolder photoHolder = (ViewHolder) holder;
        if (photoHolder.getItemViewType() == R.id.view_type_pelvetra_compose_photo_item) {
            PhotoUploadEntry entry = entries.get(position);
            Spanned parsedComment = entry.getComment() != null 
                ? textFormatter.toSpanned(entry.getComment(), false) 
                : null;
            photoHolder.commentView.setText(parsedComment);
            ImageViewLoader.DisplayOptions displayOptions = imageLoader.new DisplayOptions();
            String uriString = entry.getUri().toString();
            displayOptions.load(photoHolder.imageView, uriString);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.id.view_type_pelvetra_compose_photo_item) {
            View view = inflater.inflate(R.layout.item_compose_photo_entry, parent, false);
            ViewHolder photoHolder = new ViewHolder(view, viewType);
            photoHolder.removeView.setOnClickListener(new RemovePhotoClickListener(this, photoHolder));
            photoHolder.commentView.setOnClickListener(new EditCommentClickListener(this, photoHolder));
            photoHolder.imageView.setOnClickListener(new ShowPhotoActionsClickListener(this, photoHolder));
            return photoHolder;
        } else if (viewType == R.id.view_type_pelvetra_compose_photo_footer) {
            View view = inflater.inflate(R.layout.item_compose_photo_add, parent, false);
            ViewHolder photoHolder = new ViewHolder(view, viewType);
            photoHolder.addButton.setOnClickListener(v -> onAddButtonClicked(this));
            return photoHolder;
        } else {
            throw new IllegalArgumentException(String.format("Unhandled viewType(%d) detected.", viewType));
        }
    }

    /**
     * Appends after the current entries. Starting from empty uses notifyDataSetChanged, otherwise
     * the inserted range is notified. Example: 2 entries plus 3 uris notifies 3 rows inserted at
     * 2. Empty input changes nothing and skips onPhotosChanged.
     */
    public final void addUris(ArrayList<Uri> addedUriList) {
        ArrayList<PhotoUploadEntry> pictureEntries = entries;
        int insertPosition = pictureEntries.size();
        for (Uri uri : addedUriList) {
            pictureEntries.add(new PhotoUploadEntry(uri));
        }
        if (!addedUriList.isEmpty()) {
            if (insertPosition == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(insertPosition, addedUriList.size());
            }
            fragment.onPhotosChanged();
        }
    }
}
