/*
 * Keeps the list of attached photos for a community post and mirrors it into three thumbnail
 * slots. Every change to the list goes through updateThumbnails, which also replaces the stored
 * list. That covers the picker result, the editor result, a slot's delete button and restored
 * state. bindViews must run before restoreState or any result handling, since updateThumbnails
 * indexes the slot views it creates. selectedIndex carries the slot chosen for editing from the
 * edit button to the editor's result, and through saveState and restoreState.
 */
package community.compose;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.commons.view.CommentThumbnailView;
import jp.oblato.android.app.photo.PhotoPermissionHelper;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;

/**
 * 画像添付に関するヘルパクラス
 */
public class ComposePhotoHelper extends ContextHelper {
    @Inject
    private AnalyticsTracker mAnalysisHelper;
    @Inject
    private PhotoPermissionHelper mImageEditorHelper;

    private ArrayList<Uri> photoUris = new ArrayList<>();
    private ViewGroup photoContainer;
    private ArrayList<CommentThumbnailView> thumbnailViews;
    /**
     * -1 means no slot is chosen for editing.
     */
    private int selectedIndex = -1;

    /**
     * The picker is handed the current list, and its answer comes back through onActivityResult
     * under request code 1.
     */
    private final View.OnClickListener addPhotoClickListener = v ->
            PhotoPickerActivity.startForResult(getActivity(), 1, 3, photoUris);

    public ArrayList<Uri> getPhotoUris() {
        return this.photoUris;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                final ArrayList<Uri> cmPhotoUriList = this.photoUris;
                ArrayList<Uri> addStreamExtraPhotoUriList = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                ArrayList<Uri> removeUriList = data.getParcelableArrayListExtra("removedUris");

                if (removeUriList == null) {
                    removeUriList = new ArrayList<Uri>();
                }

                if (addStreamExtraPhotoUriList == null) {
                    // Some results carry a single URI rather than a list, so it is wrapped into a
                    // one-item list.
                    final Uri photoUri = data.getParcelableExtra(Intent.EXTRA_STREAM);
                    addStreamExtraPhotoUriList = new ArrayList<Uri>();
                    if (photoUri != null) {
                        addStreamExtraPhotoUriList.add(photoUri);
                    }
                }

                // The new list is built on a copy, removals first and then additions. For example,
                // [A, B] with B removed and C added becomes [A, C]. removeAll drops every copy of
                // a removed URI.
                final ArrayList<Uri> newPhotoUris = new ArrayList<>(cmPhotoUriList);
                newPhotoUris.removeAll(removeUriList);
                newPhotoUris.addAll(addStreamExtraPhotoUriList);
                updateThumbnails(newPhotoUris);

                mAnalysisHelper.logTapEvent("view_community_compose", "photo_attached");

            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // With no slot chosen the edited image has nowhere to go, so the user is told that
                // reading it failed.
                if (selectedIndex == -1) {
                    Toast.makeText(getActivity(), R.string.view_compose_alert_failed_to_read_edited_bitmap, Toast.LENGTH_LONG).show();
                    return;
                }
                // The editor returns the edited image as the result's data, which takes the slot's
                // place. Without one the slot keeps its photo.
                if (data != null && data.getData() != null) {
                    photoUris.set(selectedIndex, data.getData());
                }
                updateThumbnails(photoUris);
                // Clearing the choice means a later editor result with no new edit tap takes the
                // -1 branch.
                selectedIndex = -1;

                mAnalysisHelper.logTapEvent("view_community_compose", "photo_edited");
            }
        }
    }

    public void bindViews() {
        thumbnailViews = new ArrayList<CommentThumbnailView>();
        thumbnailViews.add((CommentThumbnailView) getActivity().findViewById(R.id.photo_thumbnail1));
        thumbnailViews.add((CommentThumbnailView) getActivity().findViewById(R.id.photo_thumbnail2));
        thumbnailViews.add((CommentThumbnailView) getActivity().findViewById(R.id.photo_thumbnail3));
        for (int i = 0; i < 3; ++i) {
            final CommentThumbnailView thumbnail = thumbnailViews.get(i);
            if (thumbnail != null) {
                // Each slot keeps its fixed position i, so after a delete the remaining URIs shift
                // left. Deleting slot 0 of [A, B, C] leaves [B, C] with slot 2 empty.
                thumbnail.setIndex(i);
                thumbnail.setOnDeleteListener(target -> {
                    photoUris.remove(target.getIndex());
                    updateThumbnails(photoUris);
                });
                thumbnail.setOnEditListener(target -> {
                    selectedIndex = target.getIndex();
                    photoUris.get(target.getIndex());
                });
            }
        }
        getActivity().findViewById(R.id.get_photo).setOnClickListener(addPhotoClickListener);
        getActivity().findViewById(R.id.get_photo_text).setOnClickListener(addPhotoClickListener);
        photoContainer = (ViewGroup) getActivity().findViewById(R.id.photo_container);
        updateThumbnails(photoUris);
    }

    public void restoreState(final ComposeStateHolder composeStateHolder) {
        photoUris = composeStateHolder.getPhotoUrisLiveData().getValue();
        selectedIndex = composeStateHolder.getSelectedIndex();
        updateThumbnails(photoUris);
    }

    public void saveState(final ComposeStateHolder composeStateHolder) {
        composeStateHolder.setPhotoUris(photoUris);
        composeStateHolder.setSelectedIndex(selectedIndex);
    }

    public void updateThumbnails(final ArrayList<Uri> uriList) {
        // A null list counts as empty, and the list passed in becomes the stored one.
        ArrayList<Uri> photoUris = uriList != null ? uriList : new ArrayList<>();
        this.photoUris = photoUris;

        final int uriItemsinPhotoList = photoUris.size();
        for (int i = 0; i < uriItemsinPhotoList; ++i) {
            // Slot i shows the i-th URI and the slots past the end are cleared, so the list may
            // hold no more URIs than there are slots.
            CommentThumbnailView thumbnail = thumbnailViews.get(i);
            if (thumbnail != null) {
                thumbnail.setThumbnail(photoUris.get(i));
            }
        }

        for (int i = uriItemsinPhotoList; i < 3; ++i) {
            CommentThumbnailView thumbnail = thumbnailViews.get(i);
            if (thumbnail != null) {
                thumbnail.setThumbnail(null);
            }
        }

        if (photoContainer != null) {
            // The whole container is hidden when nothing is attached.
            photoContainer.setVisibility(photoUris.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
