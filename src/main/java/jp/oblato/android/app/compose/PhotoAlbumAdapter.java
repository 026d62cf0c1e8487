/*
 * Spinner adapter that lists photo albums, labels each row from the album's id and attachment, and
 * disables albums that are too full. It keeps its own album list, exposed live through getAlbums,
 * and overrides getItem and getCount to read that list rather than ArrayAdapter's internal
 * storage. Because of this, items added through ArrayAdapter's own add methods do not show. The
 * closed view and every drop-down row are built by the superclass and then relabelled by bindView.
 * Drop-down rows also take their enabled state from isEnabled.
 */
package jp.oblato.android.app.compose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.compare.ObjectUtils;

import java.util.ArrayList;

import jp.oblato.android.R;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;
import jp.oblato.api.entity.pelvetra.attachment.PhotoAlbumAttachment;

final class PhotoAlbumAdapter extends ArrayAdapter<MixiPhotoAlbumEntity> {

    private final @NonNull
    ArrayList<MixiPhotoAlbumEntity> albums = new ArrayList<>();

    PhotoAlbumAdapter(Context context) {
        super(context, R.layout.layout_photo_album_item);
        // The drop-down uses the platform spinner item layout, while the closed view uses the
        // album item layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    final ArrayList<MixiPhotoAlbumEntity> getAlbums() {
        return albums;
    }

    @Nullable
    @Override
    public final MixiPhotoAlbumEntity getItem(int position) {
        return albums.get(position);
    }

    @Override
    public final int getCount() {
        return albums.size();
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Rows the user cannot pick are shown disabled here as well as refused by isEnabled.
        View dropDownView = super.getDropDownView(position, convertView, parent);
        dropDownView.setEnabled(isEnabled(position));
        bindView(dropDownView, position);
        return dropDownView;
    }

    @NonNull
    @Override
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The superclass sets a default text from the item, which bindView then replaces.
        View view = super.getView(position, convertView, parent);
        bindView(view, position);
        return view;
    }

    private void bindView(View view, int position) {
        final TextView text;
        text = view.findViewById(android.R.id.text1);
        MixiPhotoAlbumEntity entity = getItem(position);
        // A null entry keeps the text the superclass set.
        if (entity == null) return;
        if (ObjectUtils.equalsNullSafe(entity.getObject().getId(), "@new_album")) {
            text.setText(entity.getObject().getTitle());
        } else if (ObjectUtils.equalsNullSafe(entity.getObject().getId(), "@create")) {
            text.setText(R.string.create_new_photo_album);
        } else {
            PhotoAlbumAttachment attachedObjects = entity.getObject().getAttachedObjects();
            if (attachedObjects != null && attachedObjects.isDefault()) {
                text.setText(R.string.default_photo_album);
            } else if (attachedObjects == null) {
                text.setText(entity.getObject().getTitle());
            } else {
                text.setText(getContext().
                        getString(R.string.photo_album_title,
                                entity.getObject().getTitle(), entity.getObject().
                                        getAttachedObjects().getPhoto().getCount()));
            }
        }
    }

    /**
     * Albums with no attachment, or marked default, can always be picked. Others can be picked
     * only while their photo count is below 200: 199 is enabled and 200 is disabled.
     */
    @Override
    public final boolean isEnabled(int position) {
        MixiPhotoAlbumEntity entity = getItem(position);
        if (entity == null) return false;
        if (entity.getObject().getAttachedObjects() != null) {
            PhotoAlbumAttachment photoAlbumAttachment = entity.getObject().getAttachedObjects();
            return photoAlbumAttachment == null || photoAlbumAttachment.isDefault() ||
                    photoAlbumAttachment.getPhoto().getCount() < 200;
        }
        return true;
    }


}
