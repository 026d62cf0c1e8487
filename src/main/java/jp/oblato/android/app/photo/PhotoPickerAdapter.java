/*
 * Shows device photos in a picker grid and acts as its own loader callbacks. The loader queries
 * MediaStore images newest first and prepends synthetic rows with ids -1 (camera, only on devices
 * with a camera) and -2 ("all"). bindView then picks the row layout from the id alone. Picked
 * photos live in a set supplied by the caller: toggleSelection changes it, and bindView shows a
 * check mark for every id that is in it.
 */
package jp.oblato.android.app.photo;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.stetho.R;

import java.util.LinkedHashSet;

import jp.oblato.android.app.photo.entity.PhotoPickerItem;
import jp.oblato.android.util.ImageViewLoader;
import app.feed.view.ViewAttacher;

public final class PhotoPickerAdapter extends CursorAdapter implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The caller supplies this set and also sees every change made to it here; LinkedHashSet keeps
     * photos in the order they were picked.
     */
    private final LinkedHashSet<PhotoPickerItem> selectedItems;
    private final Context context;
    private final LayoutInflater inflater;
    private final ImageViewLoader imageLoader;

    /**
     * Only _ID is queried, so the synthetic rows built from the same projection hold a single long
     * column.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID
    };

    public PhotoPickerAdapter(final Context context,
            final LinkedHashSet<PhotoPickerItem> selected) {
        // It starts with no cursor until onLoadFinished supplies one; flags 0 turns off automatic
        // requery.
        super(context, null, 0);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageViewLoader(context);
        this.selectedItems = selected;
    }

    /**
     * Each grid item view carries one of these as its tag, set in newView.
     */
    private static class PhotoPickerViewHolder implements ViewAttacher {

        private ImageView thumbnail;
        private View checkBox;
        private View cameraRow;
        private View allRow;

        @Override
        public final void attachView(final View view) {
            thumbnail = (ImageView)view.findViewById(R.id.list_photo_picker_image_image);
            checkBox = view.findViewById(R.id.checkbox);
            cameraRow = view.findViewById(R.id.photo_picker_camera_row);
            allRow = view.findViewById(R.id.photo_picker_all_row);
        }
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        final PhotoPickerViewHolder holder = (PhotoPickerViewHolder)view.getTag();
        // Negative ids come from the rows the loader prepends: -2 is the "all" row and -1 the
        // camera row; every other id is a MediaStore image.
        final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        if (id == -2) {
            holder.cameraRow.setVisibility(View.GONE);
            holder.allRow.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        } else if (id == -1) {
            holder.cameraRow.setVisibility(View.VISIBLE);
            holder.allRow.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.cameraRow.setVisibility(View.GONE);
            holder.allRow.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);
            // Rebinding recomputes the check mark from set membership, so recycled views show the
            // correct state.
            holder.checkBox.setVisibility(
                    selectedItems.contains(PhotoPickerItem.fromId(id)) ? View.VISIBLE : View.GONE);
            // The id 42, for example, gives EXTERNAL_CONTENT_URI with /42 appended.
            final Uri uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id);
            imageLoader.new DisplayOptions().load(holder.thumbnail, uri.toString());
        }
    }

    /**
     * The view must come from newView, because its tag holder is read. A picked id is removed;
     * otherwise it is added only while the set is below the limit. With a limit of 4 and 4 already
     * picked, a toast shows and nothing changes.
     */
    public void toggleSelection(final View view, final long id, final int maxPhotosToPick) {
        final PhotoPickerViewHolder holder = (PhotoPickerViewHolder)view.getTag();
        final PhotoPickerItem item = PhotoPickerItem.fromId(id);
        if (selectedItems.remove(item)) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            if (selectedItems.size() < maxPhotosToPick) {
                selectedItems.add(PhotoPickerItem.fromId(id));
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, R.string.photo_picker_error_full, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.photo_picker_grid_item, parent, false);
        final PhotoPickerViewHolder holder = new PhotoPickerViewHolder();
        holder.attachView(view);
        view.setTag(holder);
        return view;
    }

    static String[] getProjection() {
        return PROJECTION;
    }

    @Override
    public Loader<Cursor> onCreateLoader(
            final int loaderId,
            final Bundle args) {
        // On Android Q and later results sort by DATE_ADDED, and on earlier versions by
        // DATE_TAKEN, newest first either way.
        final String order =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                MediaStore.Images.Media.DATE_ADDED + " DESC" :
                MediaStore.Images.Media.DATE_TAKEN + " DESC";
        return new PhotoPickerLoader(context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                null,
                null,
                order);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader,
            final Cursor data) {
        // changeCursor closes the previous cursor while swapping in the new one.
        changeCursor(data);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // The reset drops the cursor so the adapter no longer reads from data the loader is
        // releasing.
        changeCursor(null);
    }

    private static final class PhotoPickerLoader extends CursorLoader {

        public PhotoPickerLoader(final Context context, final Uri uri,
                final String[] projection, final String selection, final String[] selectionArgs,
                final String sortOrder) {
            super(context, uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        protected Cursor onLoadInBackground() {
            // Original query results
            final Cursor imagesCursor = super.onLoadInBackground();

            // Extra records to be appended to the top of the list
            final MatrixCursor extraRowsCursor = new MatrixCursor(getProjection());
            // The camera row is added only when the device reports a camera, so the "all" row can
            // be at position 0 or 1.
            if (getContext().getPackageManager().hasSystemFeature("android.hardware.camera.any")) {
                extraRowsCursor.addRow(new Long[]{-1L}); // Row for Camera
            }
            extraRowsCursor.addRow(new Long[]{-2L}); // Row for All

            // The extra rows come first in the merge, which puts them at the top of the grid above
            // the images.
            return new MergeCursor(new Cursor[]{extraRowsCursor, imagesCursor});
        }
    }
}
