/*
 * Lets the user pick photos, comment on them and edit them, choose a target album and queue the
 * upload. onCreate gets the ComposeViewModel. onActivityCreated builds the AlbumSpinnerManager and
 * PhotoUploadAdapter, then fills the adapter from the model, or on a first start from a recovered
 * post item or the ARG_PHOTOS uris. The adapter's entries list is the working copy: results from
 * child activities in onActivityResult add, remove, comment on or replace entries, and adapter
 * changes call onPhotosChanged to sync the model, the post menu item and the compose host.
 * onSaveInstanceState writes the entries and editPosition back, so a re-created fragment resumes
 * them.
 */
package jp.oblato.android.app.compose;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;

import community.ui.ViewClickDispatcher;
import compat.ComponentCompat;
import jp.oblato.android.R;
import jp.oblato.android.app.photo.AviaryHelper;
import jp.oblato.android.app.photo.PhotoPermissionHelper;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.app.photo.PhotoUploadEntry;
import jp.oblato.android.app.photo.PhotoUploadEntryCommentEditor;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.PhotoPostItem;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.IntentStreamUtil;
import jp.oblato.android.util.KeyboardUtils;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;
import jp.oblato.api.entity.pelvetra.attachment.PhotoAlbumAttachment;
import jp.oblato.api.entity.pelvetra.object.PhotoAlbumFeedObject;
import app.myself.MyselfProvider;

public class PhotoComposeFragment extends BaseComposeFragment implements CommonPhotoActionDialogFragment.ActionListener {

    /**
     * 初期位置
     */
    public static final int DEFAULT_POSITION = 0;

    @Inject
    private MyselfProvider mMyselfHelper;

    @Inject
    private CommonStatusViewHelper mStatusViewHelper;

    @Inject
    private PhotoPermissionHelper mImageEditorHelper;

    @Inject
    private AviaryHelper mAviaryHelper;

    private PhotoUploadAdapter adapter;
    /**
     * Cached by onPrepareOptionsMenu. While it is null, state updates invalidate the options menu
     * instead, so that onPrepareOptionsMenu runs and sets it.
     */
    private MenuItem postMenuItem;
    private AlbumSpinnerManager albumSpinnerManager;
    /**
     * Index into the adapter entries of the photo sent to the image editor. onActivityResult and
     * onRequestPermissionsResult read it to find that entry, and it resets to DEFAULT_POSITION
     * after each editor result.
     */
    private int editPosition;
    private ComposeViewModel viewModel;


    /**
     * Status view callback. Only action 1 does anything: it adds the banner view again and reloads
     * the albums.
     */
    public static void onStatusViewAction(PhotoComposeFragment photoComposeFragment, int i) {
        if (i == 1) {
            BannerViewUtils.addBannerView((ViewGroup) photoComposeFragment.getView());
            photoComposeFragment.albumSpinnerManager.loadAlbums();
        }
    }

    public static void onPickPhotoClicked(PhotoComposeFragment photoComposeFragment) {
        photoComposeFragment.launchPhotoPicker();
    }

    /**
     * Decides whether the post menu item is enabled. It returns false with no photos or no
     * selected album. Otherwise the entry count must fit the album's room: 200 minus its photo
     * count, floored at 0, or the full 200 for a default album or one without attachment info.
     * Example: an album holding 190 photos leaves 10, so 11 entries disable posting.
     */
    private boolean canAddPhotos() {
        int size = adapter.getEntries().size();
        if (size == 0) {
            return false;
        }

        MixiPhotoAlbumEntity selectedAlbum = albumSpinnerManager.getSelectedAlbum();
        int i = 200;
        if (selectedAlbum == null) {
            return false;
        }
        if (selectedAlbum.getObject().getAttachedObjects() != null) {
            PhotoAlbumAttachment photoAlbumAttach =
                    selectedAlbum.getObject().getAttachedObjects();
            boolean z = photoAlbumAttach != null && photoAlbumAttach.isDefault();
            if (!z) {
                i = Math.max(0, 200 - photoAlbumAttach.getPhoto().getCount());
            }
        } else if (200 >= size) {
            return true;
        }
        return i >= size;
    }

    /**
     * Computes the same remaining room as canAddPhotos, with 200 when no album is selected. It
     * then opens the picker with request code 2, passing the uris already in the list. The result
     * arrives in onActivityResult.
     */
    private void launchPhotoPicker() {
        MixiPhotoAlbumEntity selectedAlbum = albumSpinnerManager.getSelectedAlbum();
        int remain = 200;
        if (selectedAlbum != null && selectedAlbum.getObject().getAttachedObjects() != null) {
            PhotoAlbumAttachment photoAlbumAttach = selectedAlbum.getObject().getAttachedObjects();
            if (!(photoAlbumAttach != null && photoAlbumAttach.isDefault())) {
                remain = Math.max(0, 200 - photoAlbumAttach.getPhoto().getCount());
            }
        }
        ArrayList<Uri> addedUriList = new ArrayList<>();
        Iterator it = adapter.getEntries().iterator();
        while (it.hasNext()) {
            addedUriList.add(((PhotoUploadEntry) it.next()).getUri());
        }
        PhotoPickerActivity.startForResult(this, 2, remain, addedUriList);
    }

    /**
     * Reloads only when the spinner manager exists and reports no albums, removing the banner view
     * before adding it again. The keyboard is hidden in every case.
     */
    @Override
    public final void onRefresh() {
        AlbumSpinnerManager albumSpinnerManager = this.albumSpinnerManager;
        if (!(albumSpinnerManager == null || !albumSpinnerManager.hasNoAlbums())) {
            BannerViewUtils.removeBannerView((ViewGroup) getView());
            BannerViewUtils.addBannerView((ViewGroup) getView());
            this.albumSpinnerManager.loadAlbums();
        }
        KeyboardUtils.hideKeyboard(requireActivity());
    }

    /**
     * Same enable step as onPhotosChanged uses: if the item is not cached yet, the menu is
     * invalidated so onPrepareOptionsMenu computes it.
     */
    public final void updateMenuState() {
        MenuItem menuItem = this.postMenuItem;
        if (menuItem == null) {
            requireActivity().invalidateOptionsMenu();
        } else {
            menuItem.setEnabled(canAddPhotos());
        }
    }

    public final void onAddPhotoClicked() {
        launchPhotoPicker();
    }

    /**
     * Starts the comment editor with request code 3, passing the entry and its index as entryId.
     * The request 3 branch of onActivityResult uses that index to find the entry again, so i must
     * be a valid index into the current entries.
     */
    public final void openCommentEditor(int i) {
        PhotoUploadEntry photoUploadEntry = adapter.getEntries().get(i);
        Intent intent = new Intent(getContext(), PhotoUploadEntryCommentEditor.class);
        intent.putExtra("comment", true);
        intent.putExtra("entry", photoUploadEntry);
        intent.putExtra("entryId", i);
        startActivityForResult(intent, 3);
    }

    /**
     * Clears the status and banner views. On an exception it shows that exception; otherwise, with
     * no photos yet, it opens the picker at once. A recovered post item then reselects its album
     * by id, or re-adds its pending new album when it had no id.
     */
    public final void onLoadFinished(Exception exc) {
        mStatusViewHelper.removeStatusView();
        BannerViewUtils.removeBannerView((ViewGroup) getView());
        if (exc != null) {
            mStatusViewHelper.showExceptionStatus(exc);
        } else if (adapter.getEntries().isEmpty()) {
            launchPhotoPicker();
        }
        PhotoPostItem recoveredPostItem = (PhotoPostItem) requireArguments().getParcelable("ARG_RECOVER_POST_ITEM");
        if (recoveredPostItem != null) {
            String albumId = recoveredPostItem.getAlbumId();
            if (albumId != null) {
                albumSpinnerManager.selectAlbumById(albumId);
            } else if (recoveredPostItem.getAlbumInfo() != null) {
                albumSpinnerManager.addNewAlbumEntry(recoveredPostItem.getAlbumInfo());
            }
        }
    }

    /**
     * The adapter's add and remove paths end here. The model gets the adapter's list, the post
     * item's enabled state is recomputed, and the host learns whether the photo tab has any
     * content.
     */
    public final void onPhotosChanged() {
        viewModel.setPhotos(adapter.getEntries());
        MenuItem menuItem = this.postMenuItem;
        if (menuItem == null) {
            requireActivity().invalidateOptionsMenu();
        } else {
            menuItem.setEnabled(canAddPhotos());
        }
        if (super.getComposeHost() != null) {
            super.getComposeHost().onContentChanged(ComposeViewPagerIdentifier.PHOTO, !adapter.getEntries().isEmpty());
        }
    }

    /**
     * Gets the action dialog's choice for entry i. Edit stores i in editPosition before starting
     * the editor, because the request 100 handler and onRequestPermissionsResult read it.
     */
    @Override
    public final void onActionSelected(CommonPhotoActionDialogFragment.Action action, int i) {
        if (action == CommonPhotoActionDialogFragment.Action.REMOVE_PHOTO) {
            adapter.removeEntry(i);
        } else if (action == CommonPhotoActionDialogFragment.Action.EDIT_PHOTO) {
            this.editPosition = i;
            mAviaryHelper.startEditing(adapter.getEntries().get(i).getUri(), this);
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Status view actions are routed to onStatusViewAction.
        mStatusViewHelper.attachToGroup(bundle, (ViewGroup) getView(), action -> onStatusViewAction(this, action));
        Spinner spinner = (Spinner) requireView().findViewById(R.id.compose_album);
        Context requireContext = requireContext();
        LoaderManager albumLoaderManager = LoaderManager.getInstance(this);
        String id = mMyselfHelper.getProfile().getId();
        ComposeViewModel composeViewModel = this.viewModel;
        albumSpinnerManager = new AlbumSpinnerManager(requireContext, albumLoaderManager, spinner, id, this, composeViewModel);
        adapter = new PhotoUploadAdapter(requireContext(), this);
        mAviaryHelper.init();
        // A null photo list means the model is new, so the entries come from a recovered post item
        // or else from the ARG_PHOTOS uris. An empty list is stored when neither exists, so later
        // re-creations skip this block.
        if (composeViewModel.getPhotos().getValue() == null) {
            ArrayList<PhotoUploadEntry> entries = new ArrayList<>();
            PhotoPostItem recoveredPostItem = (PhotoPostItem) requireArguments().getParcelable("ARG_RECOVER_POST_ITEM");
            if (recoveredPostItem != null) {
                entries.addAll(recoveredPostItem.getEntries());
                composeViewModel.setPhotos(entries);
            } else {
                ArrayList<Uri> intentUris = requireArguments().getParcelableArrayList("ARG_PHOTOS");
                if (intentUris != null) {
                    Iterator<Uri> it = intentUris.iterator();
                    while (it.hasNext()) {
                        entries.add(new PhotoUploadEntry(it.next()));
                    }
                }
                composeViewModel.setPhotos(entries);
            }
        }
        // The adapter is new on each call, so the model's entries are added into its own list.
        ArrayList<PhotoUploadEntry> entries2 = composeViewModel.getPhotos().getValue();
        if (entries2 != null) {
            adapter.getEntries().addAll(entries2);
        }
        // Restores the position saved by onSaveInstanceState, so an editor result that arrives
        // after re-creation still targets the same photo.
        Integer position = composeViewModel.getEditPosition().getValue();
        if (position != null) {
            editPosition = position;
        }
        RecyclerView recyclerView = (RecyclerView) requireView().findViewById(R.id.compose_photo_list);
        getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        requireView().findViewById(R.id.compose_photo_pick).setOnClickListener(new ViewClickDispatcher(this, 4));
        requireView().findViewById(R.id.compose_progress).setVisibility(View.GONE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Dispatches by request code. Code 1 adds a newly created album from the returned title,
        // description, visibility, group and access key. Code 2 applies the picker's removals and
        // additions, code 3 stores an edited comment, and code 100 hands the editor result to
        // AviaryHelper. Any other code goes to the superclass. Codes 1 to 3 act only on RESULT_OK
        // (-1).
        if (requestCode != 1) {
            if (requestCode != 2) {
                if (requestCode != 3) {
                    if (requestCode == 100) {
                        // A closed editor (null) keeps the photo; an edited image takes its place.
                        AviaryHelper.handleEditorResult(resultCode, intent, editedUri -> {
                            if (editedUri != null) {
                                PhotoUploadEntry edited = new PhotoUploadEntry(editedUri);
                                // The new entry keeps the old comment, so editing the image does
                                // not lose the caption.
                                edited.setComment(adapter.getEntries().get(editPosition).getComment());
                                adapter.getEntries().set(editPosition, edited);
                                adapter.notifyItemChanged(editPosition);
                            }
                        });
                        // The snackbar shows only on RESULT_OK. The position resets either way, so
                        // a later result never reuses the old index.
                        if (resultCode == -1) {
                            Snackbar.make(requireView(), R.string.snackbar_message_photo_edit_succeed, 0).show();
                        }
                        editPosition = DEFAULT_POSITION;
                    } else {
                        super.onActivityResult(requestCode, resultCode, intent);
                    }
                } else if (resultCode == -1 && intent != null) {
                    // entryId defaults to -1 when it is missing, and then nothing changes.
                    // Otherwise it is the index openCommentEditor sent.
                    int entryId = intent.getIntExtra("entryId", -1);
                    if (entryId >= 0) {
                        adapter.getEntries().get(entryId).setComment(intent.getCharSequenceExtra("comment").toString());
                        adapter.notifyItemChanged(entryId);
                        return;
                    }
                    return;
                }
            } else if (resultCode == -1) {
                // Removals run before additions, so uris dropped in the picker leave the list
                // before the new ones are appended at the end.
                ArrayList<Uri> removedUriList = intent.getParcelableArrayListExtra("removedUris");
                if (removedUriList != null) {
                    adapter.removeUris(removedUriList);
                }
                ArrayList<Uri> uris = IntentStreamUtil.getStreamUris(intent);
                if (uris != null) {
                    adapter.addUris(uris);
                }
            }
        } else if (resultCode == -1) {
            String title = intent.getStringExtra("jp.oblato.android.app.photo.PhotoCreateAlbumActivity.EXTRA_RESULT_TITLE");
            String description = intent.getStringExtra("jp.oblato.android.app.photo.PhotoCreateAlbumActivity.EXTRA_RESULT_DESCRIPTION");
            String visibility = intent.getStringExtra("jp.oblato.android.app.photo.PhotoCreateAlbumActivity.EXTRA_RESULT_VISIBILITY");
            String targetType = intent.getStringExtra("jp.oblato.android.app.photo.PhotoCreateAlbumActivity.EXTRA_RESULT_GROUP");
            String accessKey = intent.getStringExtra("jp.oblato.android.app.photo.PhotoCreateAlbumActivity.EXTRA_RESULT_ACCESS_KEY");
            albumSpinnerManager.addNewAlbumEntry(new PhotoPostItem.NewAlbumInfo(title, description, visibility, targetType, accessKey));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The model is scoped to this fragment and lasts through configuration changes. It must
        // exist before onActivityCreated reads it.
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        viewModel = new ViewModelProvider(this).get(ComposeViewModel.class);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.compose_photos, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_feed_compose_photos, viewGroup, false);
    }

    /**
     * Only menu_compose is handled. With no album selected, a toast reports it and nothing is
     * sent.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.menu_compose) {
            return false;
        }
        MixiPhotoAlbumEntity selectedAlbum = albumSpinnerManager.getSelectedAlbum();
        if (selectedAlbum == null) {
            Toast.makeText(getActivity(), R.string.error_photo_album_unselected, Toast.LENGTH_SHORT).show();
        } else {
            String albumTitle;
            String albumId;
            PhotoPostItem postItem;
            // A pending new album is sent with no id and its NewAlbumInfo. A default album is sent
            // as "@default" with the story album title, and any other album by its own id and
            // title.
            if (selectedAlbum instanceof AlbumSpinnerManager.NewAlbumEntity) {
                PhotoPostItem.NewAlbumInfo albumInfo = ((AlbumSpinnerManager.NewAlbumEntity) selectedAlbum).getAlbumInfo();
                postItem = new PhotoPostItem(adapter.getEntries(), null, albumInfo.getTitle(), albumInfo);
            } else {
                PhotoAlbumFeedObject albumObject = selectedAlbum.getObject();
                PhotoAlbumAttachment photoAlbumAttach = albumObject.getAttachedObjects();
                if (!(photoAlbumAttach != null && photoAlbumAttach.isDefault())) {
                    albumTitle = albumObject.getTitle();
                    albumId = albumObject.getId();
                } else {
                    albumTitle = getString(R.string.app_photo_albums_story_name);
                    albumId = "@default";
                }
                postItem = new PhotoPostItem(adapter.getEntries(), albumId, albumTitle, null);
            }
            // The upload item goes to QueuedUploaderService, started as a foreground service on
            // API 26 and later. The activity then finishes.
            Intent intent = QueuedUploaderService.createIntent(requireContext().getApplicationContext(), postItem, ComposeActivity.class);
            intent.putExtra("jp.oblato.android.service.QueuedUploaderService.EXTRA_RETURN_TO_HOME_AFTER_UPLOAD", true);
            if (Build.VERSION.SDK_INT >= 26) {
                ComponentCompat.startForegroundForFragment(requireActivity(), intent);
            } else {
                requireActivity().startService(intent);
            }
            Toast.makeText(getActivity(), R.string.toast_upload_start, Toast.LENGTH_LONG).show();
            requireActivity().finish();
        }
        return true;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Caches the item so later photo changes can toggle it directly.
        MenuItem findItem = menu.findItem(R.id.menu_compose);
        this.postMenuItem = findItem;
        findItem.setEnabled(canAddPhotos());
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // The result reaches both helpers only while editPosition still indexes an entry. Example:
        // with an empty list and editPosition 0, nothing is forwarded.
        if (adapter.getEntries().size() > this.editPosition) {
            Uri photo = adapter.getEntries().get(this.editPosition).getUri();
            this.mImageEditorHelper.onDownloadPermissionResult(i, iArr);
            mAviaryHelper.handlePermissionResult(i, iArr, photo, this);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The spinner manager and status helper save their own state. The entries and editPosition
        // go to the model, not the bundle.
        albumSpinnerManager.saveState();
        mStatusViewHelper.saveState(bundle);
        viewModel.setPhotos(adapter.getEntries());
        viewModel.setEditPosition(Integer.valueOf(editPosition));
    }

    @Override
    public final void clearDraft() {
        // The size is read before clearing, so notifyItemRangeRemoved covers every removed row.
        // The footer row stays.
        int size = adapter.getEntries().size();
        adapter.getEntries().clear();
        adapter.notifyItemRangeRemoved(0, size);
    }
}
