/*
 * Shows the device's media-store images in a grid, lets the user select up to maxSelection of
 * them, take a photo or pick one from another app, and hands the outcome back to the host activity
 * through ResultHost. onCreate reads the arguments and seeds the selection. onActivityCreated
 * checks permissions for the current mode and then either starts the cursor loader or launches the
 * chooser or camera at once. Grid taps go to onItemClick, and results of launched activities
 * arrive in onActivityResult. returnSelection and returnUri build the result Intent, and every
 * result carries passOnResult unchanged.
 */
package jp.oblato.android.app.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.LogException;
import jp.oblato.android.app.photo.entity.PhotoPickerItem;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.utils.PermissionUtils;
import app.photo.picker.PhotoPickerHelper;
import lifecycle.LifecycleHelper;

public class PhotoPickerFragment extends LoggingFragment implements AdapterView.OnItemClickListener {
    public static final int NONE = 0;

    /**
     * onActivityResult branches on the first two codes, and onRequestPermissionsResult switches on
     * the two permission codes.
     */
    private static final int REQUEST_CAPTURE_PHOTO = 1;
    private static final int REQUEST_PICK_PHOTO = 2;
    private static final int PERMISSION_READ_EXTERNAL_STORAGE = 101;
    private static final int PERMISSION_CAMERA = 102;

    private GridView gridView;
    private PhotoPickerAdapter adapter;

    private int maxSelection;
    private PhotoPickerActivity.Mode mode;
    private ContentObserver mediaObserver;
    /**
     * A LinkedHashSet keeps insertion order, so returned URIs follow the order of selection, and
     * items that are equal are held once.
     */
    private final LinkedHashSet<PhotoPickerItem> selectedItems = new LinkedHashSet<>();
    /**
     * Filled once in onCreate from the "defaultSelection" argument; returnSelection uses it to
     * report deselected defaults and to leave them out of the returned stream.
     */
    private final ArrayList<PhotoPickerItem> defaultItems = new ArrayList<>();
    /**
     * Copied into every result Intent under the same key it arrived with.
     */
    private Parcelable[] passOnResult;

    /**
     * Given to MediaObserver, so its onChange callbacks are posted to this handler's looper.
     */
    private final Handler handler = new Handler();
    /**
     * Paused and resumed with the fragment, given settings-dialog tasks after a permission denial,
     * and cleared in onDestroy.
     */
    private final LifecycleHelper lifecycleHelper = new LifecycleHelper();

    @Inject
    private PhotoPickerHelper mHelper;

    /**
     * The host activity must implement this, because results are delivered by casting
     * getActivity() to it; any other host fails with a ClassCastException.
     */
    public interface ResultHost {

        void deliverResult(int resultCode, Intent data);
    }

    public final PhotoPickerActivity.Mode getMode() {
        return mode;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_picker, container, false);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt yields 0 when the key is absent, and with 0 every limit check below fails,
        // so nothing can be added.
        this.maxSelection = requireArguments().getInt("maxSelection");
        this.passOnResult = requireArguments().getParcelableArray("passOnResult");
        this.mode = requireArguments().getParcelable("mode");

        if (this.mode == null) {
            this.mode = PhotoPickerActivity.Mode.MODE_PICK_PHOTO;
        }

        ArrayList<Uri> defaultSelection = requireArguments().getParcelableArrayList("defaultSelection");

        if (defaultSelection != null && defaultSelection.size() > 0) {
            for (Uri unknownFormatUri : defaultSelection) {
                // A URI such as the external images URI followed by "/42" passes this prefix test
                // and becomes an id-based item with id 42. Any other URI is kept as a URI-based
                // item.
                if (unknownFormatUri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                    defaultItems.add(PhotoPickerItem.fromId(ContentUris.parseId(unknownFormatUri)));
                } else {
                    defaultItems.add(PhotoPickerItem.fromUri(unknownFormatUri));
                }
            }
        }

        // After recreation the saved selection replaces the defaults, and the helper restores its
        // own state from the same bundle.
        if (savedInstanceState != null) {
            selectedItems.addAll(savedInstanceState.getParcelableArrayList(SAVE_INSTANCE_SELECTED_ITEMS));
            mHelper.restoreState(savedInstanceState);
        } else {
            selectedItems.addAll(defaultItems);
        }

        // The adapter is built only after the selection set is filled; startLoading also uses it
        // as the loader callbacks.
        adapter = new PhotoPickerAdapter(getContext(), selectedItems);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = requireView().findViewById(R.id.photo_picker_grid);
        // The column count is the screen width divided by this dimension: 1080 px / 360 px gives 3
        // columns. A screen narrower than one column gives 0, which is raised to 1 so
        // setNumColumns gets a positive count.
        final int topPadding = getResources().getDimensionPixelSize(R.dimen.photo_picker_column_width);

        Point size = new Point();
        requireActivity().getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x / topPadding;
        if (width == 0) {
            width = 1;
        }
        gridView.setNumColumns(width);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private void startLoading() {
        // initLoader reuses a loader already running under this id instead of creating a second
        // one.
        LoaderManager.getInstance(this).initLoader(R.id.loader_id_photo_picker_cursor_loader, null, adapter);

        // startLoading can run again after a permission grant, so any earlier observer is removed
        // to keep exactly one registered.
        if (mediaObserver != null) {
            requireActivity().getContentResolver().unregisterContentObserver(mediaObserver);
        }

        PhotoPickerFragment.this.mediaObserver = new MediaObserver(this.handler);
        // notifyForDescendants is true, so changes to single image rows under this URI also
        // trigger a reload.
        requireActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
    }

    /**
     * Reloads the grid when the media store changes. A named class, so no generated
     * PhotoPickerFragment$N clashes with the split-out pieces.
     */
    private final class MediaObserver extends ContentObserver {
        MediaObserver(final Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(final boolean selfChange) {
            // A detached fragment skips the reload. An IllegalStateException from LoaderManager is
            // recorded to Crashlytics instead of propagating.
            if (isDetached()) {
                return;
            }

            try {
                LoaderManager.getInstance(PhotoPickerFragment.this).restartLoader(R.id.loader_id_photo_picker_cursor_loader, null, adapter);
            } catch (IllegalStateException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public final void returnSelection() {
        // A copy is taken, so removing the defaults below leaves selectedItems itself unchanged.
        final LinkedHashSet<PhotoPickerItem> items = new LinkedHashSet<>(selectedItems);
        final Intent intent = new Intent();
        if (defaultItems != null) {
            // default items the user deselected are reported separately
            ArrayList<Uri> removedUris = new ArrayList<>();
            // Example: defaults {A, B} with selection {B, C} give removedUris [A], and after the
            // defaults are removed only C is returned. An item without a URI gets one built from
            // its mediaId.
            for (PhotoPickerItem item : defaultItems) {
                if (!items.contains(item)) {
                    Uri uri = item.uri;
                    if (uri == null) {
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.mediaId);
                    }
                    removedUris.add(uri);
                }
            }
            if (removedUris.size() > 0) {
                intent.putExtra("removedUris", removedUris);
            }
            defaultItems.forEach(items::remove);
        }
        if (items.size() > 0) {
            Iterator<PhotoPickerItem> iterator = items.iterator();
            // Two or more items go out as an EXTRA_STREAM list. One item goes out as a single
            // EXTRA_STREAM and as the Intent data. With none, no stream extra is set, but
            // RESULT_OK is still delivered.
            if (items.size() > 1) {
                ArrayList<Uri> uris = new ArrayList<>();
                while (iterator.hasNext()) {
                    PhotoPickerItem item = iterator.next();
                    Uri uri = item.uri;
                    if (uri == null) {
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.mediaId);
                    }
                    uris.add(uri);
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                PhotoPickerItem item = iterator.next();
                Uri uri = item.uri;
                if (uri == null) {
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.mediaId);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setData(uri);
            }
        }
        if (passOnResult != null) {
            intent.putExtra("passOnResult", passOnResult);
        }
        ((ResultHost) getActivity()).deliverResult(Activity.RESULT_OK, intent);
    }

    /**
     * The toolbar action of the host: hands the current selection back.
     */
    public final void onActionButtonClicked() {
        returnSelection();
    }

    /**
     * resultCode is passed through unchanged, and uri may be null, which reaches the host as null
     * extra and data. The type is set only when the launched activity reported one.
     */
    public final void returnUri(final int resultCode, final Uri uri, String mediaType) {
        final Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setData(uri);
        if (mediaType != null) {
            intent.setType(mediaType);
        }
        if (passOnResult != null) {
            intent.putExtra("passOnResult", passOnResult);
        }
        ((ResultHost) getActivity()).deliverResult(resultCode, intent);
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The adapter item is a Cursor positioned at the tapped row; a null item ends the click
        // with no action.
        final Cursor cursor = (Cursor) parent.getAdapter().getItem(position);

        if (cursor == null) {
            return;
        }
        // The _ID value picks the action: -2 opens the gallery chooser, -1 starts the camera, and
        // any other id toggles that image.
        final long selectedId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));

        if (selectedId == -2) {
            // The chooser opens only while defaultItems holds fewer than maxSelection entries;
            // otherwise a "full" toast is shown.
            if (defaultItems.size() < maxSelection) {
                final Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Upload a photo"), REQUEST_PICK_PHOTO);
            } else if (selectedItems.size() < maxSelection) {
                Toast.makeText(getContext(), R.string.photo_picker_error_full, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.photo_picker_error_full, Toast.LENGTH_SHORT).show();
            }
        } else if (selectedId == -1) {
            // Capture needs room in the selection. Without camera permission the request goes out
            // first, and capture resumes in onRequestPermissionsResult once it is granted.
            if (selectedItems.size() < maxSelection) {
                if (PermissionUtils.hasPermissions(requireActivity(), Manifest.permission.CAMERA)) {
                    mHelper.startCapture(this);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                }
            } else {
                Toast.makeText(getContext(), R.string.photo_picker_error_full, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The adapter toggles the tapped image and enforces maxSelection itself.
            adapter.toggleSelection(view, selectedId, maxSelection);
        }
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The permissions depend on the API level: 33 and up need READ_MEDIA_IMAGES, 29 to 32 need
        // READ_EXTERNAL_STORAGE, and both of these also need ACCESS_MEDIA_LOCATION; older levels
        // need write plus read external storage.
        if (mode == null || mode == PhotoPickerActivity.Mode.MODE_PICK_PHOTO) {
            final String[] requiredPermissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requiredPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION};
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION};
            } else {
                requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            if (PermissionUtils.hasPermissions(requireActivity(), requiredPermissions)) {
                startLoading();
            } else {
                requestPermissions(requiredPermissions, PERMISSION_READ_EXTERNAL_STORAGE);
            }
        } else if (mode == PhotoPickerActivity.Mode.MODE_GALLERY && savedInstanceState == null) {
            final Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Upload a photo"), REQUEST_PICK_PHOTO);
        } else if (mode == PhotoPickerActivity.Mode.MODE_CAPTURE && savedInstanceState == null) {
            if (PermissionUtils.hasPermissions(requireActivity(), Manifest.permission.CAMERA)) {
                mHelper.startCapture(this);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            }
        }
    }

    @Override
    public final void onPause() {
        // The helper is paused before super.onPause and resumed only after super.onResume, so
        // queued tasks run only while the fragment is resumed.
        lifecycleHelper.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        lifecycleHelper.resume();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request returns empty grant results, and these are ignored.
        if (grantResults.length == 0) {
            return;
        }

        LifecycleHelper lifecycleHelper = PhotoPickerFragment.this.lifecycleHelper;
        switch (requestCode) {
            case PERMISSION_READ_EXTERNAL_STORAGE:
                if (PermissionUtils.allGranted(grantResults)) {
                    startLoading();
                } else {
                    // Only permissions[0] is checked. With no rationale to show, a settings dialog
                    // is queued; otherwise the activity finishes.
                    if (!requireActivity().shouldShowRequestPermissionRationale(permissions[0])) {
                        lifecycleHelper.enqueue(new ShowStorageSettingsTask(this), true);
                    } else {
                        requireActivity().finish();
                    }
                }
                break;
            case PERMISSION_CAMERA:
                if (PermissionUtils.allGranted(grantResults)) {
                    mHelper.startCapture(this);
                } else {
                    // A camera denial queues the settings dialog only when no rationale is to be
                    // shown; otherwise nothing happens.
                    if (!requireActivity().shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        lifecycleHelper.enqueue(new ShowCameraSettingsTask(this), true);
                    }
                }
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        String mediaType = null;
        if (data != null) {
            mediaType = data.getType();
        }
        if (requestCode == REQUEST_CAPTURE_PHOTO) {
            final Uri imageUri = mHelper.handleCaptureResult(resultCode, data);

            // In pick mode a captured photo joins the selection, if there is room, instead of
            // ending the picker. parseId returns -1 for a URI with no last segment, hence the
            // negative check. A non-numeric segment throws NumberFormatException, and that URI is
            // returned directly.
            if (mode == PhotoPickerActivity.Mode.MODE_PICK_PHOTO) {
                if (imageUri == null) {
                    return;
                }
                try {
                    final long selectedId = ContentUris.parseId(imageUri);
                    if (selectedId < 0) {
                        return;
                    }
                    if (selectedItems.size() < maxSelection) {
                        selectedItems.add(PhotoPickerItem.fromId(selectedId));
                        adapter.notifyDataSetChanged();
                    }
                } catch (final NumberFormatException e) {
                    FirebaseCrashlytics.getInstance().recordException(new LogException("imageUri can't parse to id."));
                    returnUri(resultCode, imageUri, mediaType);
                }
            } else {
                // Gallery and capture modes return the capture result at once, even a null URI
                // after a cancel.
                returnUri(resultCode, imageUri, mediaType);
            }

        } else if (requestCode == REQUEST_PICK_PHOTO) {
            final Uri imageUri = mHelper.resolvePickedUri(resultCode, data);
            // In pick mode a null picked URI is ignored so the user stays on the grid; other modes
            // deliver it with the resultCode.
            if (mode == PhotoPickerActivity.Mode.MODE_PICK_PHOTO && imageUri == null) {
                return;
            }
            returnUri(resultCode, imageUri, mediaType);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        // Pending settings-dialog tasks are dropped so none runs on a destroyed fragment, and the
        // media observer is unregistered.
        lifecycleHelper.clearPending();
        if (mediaObserver != null) {
            requireActivity().getContentResolver().unregisterContentObserver(mediaObserver);
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a list under the key that onCreate reads back on recreation.
        outState.putParcelableArrayList(SAVE_INSTANCE_SELECTED_ITEMS, new ArrayList<Parcelable>(selectedItems));
        mHelper.saveState(outState);
    }

    static final String SAVE_INSTANCE_SELECTED_ITEMS = "jp.oblato.android.app.photo.PhotoPickerFragment.SAVE_INSTANCE_SELECTED_ITEMS";

    /**
     * Queued through lifecycleHelper after a storage denial, so the dialog is shown only while the
     * fragment is resumed.
     */
    static class ShowStorageSettingsTask implements Runnable
    {
        final PhotoPickerFragment fragment;

        ShowStorageSettingsTask(PhotoPickerFragment fragment)
        {
            this.fragment = fragment;
        }

        public void run()
        {
            PermissionUtils.showApplicationSettingsDialog(fragment.getActivity().getSupportFragmentManager(), fragment.getActivity().getString(R.string.permission_group_external_storage), true);
        }
    }

    /**
     * The camera counterpart of ShowStorageSettingsTask, naming the camera permission group and
     * passing false as the last argument.
     */
    static class ShowCameraSettingsTask implements Runnable
    {
        final PhotoPickerFragment fragment;

        ShowCameraSettingsTask(PhotoPickerFragment fragment)
        {
            this.fragment = fragment;
        }

        public void run()
        {
            PermissionUtils.showApplicationSettingsDialog(fragment.getActivity().getSupportFragmentManager(), fragment.getActivity().getString(R.string.permission_group_camera), false);
        }
    }
}
