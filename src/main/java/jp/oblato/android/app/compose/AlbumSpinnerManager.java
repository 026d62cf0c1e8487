/*
 * Keeps the album list in the adapter's own ArrayList, edits it in place and then calls
 * notifyDataSetChanged, and copies it into ComposeViewModel in saveState and onLoadFinished. Row
 * order is an optional pending new album at index 0, then the loaded albums, then a trailing
 * create entry marked by ID_CREATE. lastPosition holds the last real selection, so picking the
 * create entry can return to it. The manager only starts PhotoCreateAlbumActivity; the result
 * returns to the fragment, which passes it on to addNewAlbumEntry.
 */
package jp.oblato.android.app.compose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import app.compare.ObjectUtils;

import java.util.ArrayList;

import jp.oblato.android.app.photo.PhotoCreateAlbumActivity;
import jp.oblato.android.uploader.entity.PhotoPostItem;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.FeedApiClient;
import jp.oblato.api.entity.pelvetra.MixiFeedList;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;
import jp.oblato.api.entity.pelvetra.object.PhotoAlbumFeedObject;
import fileutil.IoUtils;

/**
 * 写真投稿ページのアルバム選択スピナー。
 * <p>
 * ページが表示されたとき (loadAlbums) 自分のアルバム一覧を読み込んでスピナーに並べ、末尾に「アルバムを作成」を置く。作成が選ばれると
 * PhotoCreateAlbumActivity を開き、その結果は {@link #addNewAlbumEntry} で「これから作るアルバム」
 * として並ぶ。一覧と選択位置は ComposeViewModel に残し、作り直し後はそこから戻す。
 */
final class AlbumSpinnerManager implements AdapterView.OnItemSelectedListener,
        LoaderManager.LoaderCallbacks<LoaderResult<ArrayList<MixiPhotoAlbumEntity>>> {

    /**
     * Loader ids and request codes are separate namespaces, so the two constants may share the
     * value 1.
     */
    private static final int LOADER_ID_ALBUMS = 1;
    private static final int REQUEST_CODE_CREATE_ALBUM = 1;

    /**
     * Marker ids for rows that are not server albums; selection code compares rows against
     * ID_CREATE.
     */
    private static final String ID_NEW_ALBUM = "@new_album";
    private static final String ID_CREATE = "@create";

    /**
     * まだサーバーに無い、投稿時に作られるアルバム。
     */
    static final class NewAlbumEntity extends MixiPhotoAlbumEntity {
        private final PhotoPostItem.NewAlbumInfo albumInfo;

        NewAlbumEntity(PhotoPostItem.NewAlbumInfo albumInfo) {
            // No server entity exists yet, so the row carries a placeholder feed object with
            // ID_NEW_ALBUM and the planned title.
            super(null, placeholder(ID_NEW_ALBUM, albumInfo.getTitle()));
            this.albumInfo = albumInfo;
        }

        PhotoPostItem.NewAlbumInfo getAlbumInfo() {
            return albumInfo;
        }
    }

    private final Context context;
    private final LoaderManager loaderManager;
    private final Spinner spinner;
    private final String ownerId;
    private final PhotoComposeFragment fragment;
    private final ComposeViewModel viewModel;
    private final PhotoAlbumAdapter adapter;

    /**
     * 直前に選ばれていた位置。「アルバムを作成」が選ばれたときはここへ戻す。
     */
    private int lastPosition = AdapterView.INVALID_POSITION;

    AlbumSpinnerManager(Context context, LoaderManager loaderManager, Spinner spinner, String ownerId,
            PhotoComposeFragment fragment, ComposeViewModel viewModel) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.spinner = spinner;
        this.ownerId = ownerId;
        this.fragment = fragment;
        this.viewModel = viewModel;
        // The adapter's list is the only copy the spinner reads; every method here edits that list
        // directly.
        this.adapter = new PhotoAlbumAdapter(context);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // Albums kept in the view model are shown again without a new request. Otherwise the list
        // stays empty until the page is shown: PhotoComposeFragment.onRefresh calls loadAlbums.
        ArrayList<MixiPhotoAlbumEntity> saved = viewModel.getAlbums().getValue();
        if (saved != null) {
            setAlbums(saved);
            Integer index = viewModel.getAlbumIndex().getValue();
            // saveState can store INVALID_POSITION (-1), and the restored list may be shorter, so
            // the index is range-checked before use.
            if (index != null && index >= 0 && index < adapter.getCount()) {
                spinner.setSelection(index);
                lastPosition = index;
            }
        }
    }

    private static PhotoAlbumFeedObject placeholder(String id, String title) {
        PhotoAlbumFeedObject object = new PhotoAlbumFeedObject();
        object.setId(id);
        object.setTitle(title);
        return object;
    }

    public void loadAlbums() {
        // restartLoader drops any earlier result, so AlbumListLoader runs again each time the page
        // is shown.
        loaderManager.restartLoader(LOADER_ID_ALBUMS, null, this);
    }

    public boolean hasNoAlbums() {
        // The create entry is counted too, so this is true only before any list has been loaded or
        // restored.
        return adapter.getAlbums().isEmpty();
    }

    /**
     * 選ばれているアルバム。未選択や「アルバムを作成」のときは null。
     */
    public MixiPhotoAlbumEntity getSelectedAlbum() {
        // getSelectedItemPosition gives INVALID_POSITION (-1) when nothing is selected.
        int position = spinner.getSelectedItemPosition();
        if (position < 0 || position >= adapter.getCount()) {
            return null;
        }
        MixiPhotoAlbumEntity album = adapter.getItem(position);
        // A pending NewAlbumEntity is returned as is, so callers can read its getAlbumInfo.
        if (album == null || ObjectUtils.equalsNullSafe(album.getObject().getId(), ID_CREATE)) {
            return null;
        }
        return album;
    }

    /**
     * The first matching row wins; an unknown id leaves both the selection and lastPosition
     * unchanged.
     */
    public void selectAlbumById(String albumId) {
        ArrayList<MixiPhotoAlbumEntity> albums = adapter.getAlbums();
        for (int i = 0; i < albums.size(); i++) {
            if (ObjectUtils.equalsNullSafe(albums.get(i).getObject().getId(), albumId)) {
                spinner.setSelection(i);
                lastPosition = i;
                return;
            }
        }
    }

    /**
     * 作成予定のアルバムを一覧の先頭に置いて選ぶ。前に置いた作成予定のアルバムは置き換える。
     */
    public void addNewAlbumEntry(PhotoPostItem.NewAlbumInfo albumInfo) {
        ArrayList<MixiPhotoAlbumEntity> albums = adapter.getAlbums();
        // Only index 0 is checked because this method and onLoadFinished only ever place the
        // pending album there.
        if (!albums.isEmpty() && albums.get(0) instanceof NewAlbumEntity) {
            albums.remove(0);
        }
        albums.add(0, new NewAlbumEntity(albumInfo));
        adapter.notifyDataSetChanged();
        // lastPosition is set here as well, so it is correct before the spinner calls
        // onItemSelected.
        spinner.setSelection(0);
        lastPosition = 0;
    }

    public void saveState() {
        // The list is copied so that later in-place edits of the adapter list do not change the
        // stored one.
        viewModel.setAlbums(new ArrayList<>(adapter.getAlbums()));
        viewModel.setAlbumIndex(spinner.getSelectedItemPosition());
        MixiPhotoAlbumEntity selected = getSelectedAlbum();
        // The index is used when the manager is recreated; the id is what onLoadFinished selects
        // by after a reload.
        viewModel.setSelectedAlbumId(selected != null ? selected.getObject().getId() : null);
    }

    private void setAlbums(ArrayList<MixiPhotoAlbumEntity> albums) {
        ArrayList<MixiPhotoAlbumEntity> list = adapter.getAlbums();
        list.clear();
        list.addAll(albums);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MixiPhotoAlbumEntity album = adapter.getItem(position);
        if (album != null && ObjectUtils.equalsNullSafe(album.getObject().getId(), ID_CREATE)) {
            // The create entry is not a selection: the previous album stays selected.
            if (lastPosition >= 0 && lastPosition < adapter.getCount() && lastPosition != position) {
                spinner.setSelection(lastPosition);
            }
            // Each pick of the create row opens the activity again.
            fragment.startActivityForResult(new Intent(context, PhotoCreateAlbumActivity.class),
                    REQUEST_CODE_CREATE_ALBUM);
            return;
        }
        // Only real albums and the pending album are remembered as positions to return to.
        lastPosition = position;
        fragment.updateMenuState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        fragment.updateMenuState();
    }

    @NonNull
    @Override
    public Loader<LoaderResult<ArrayList<MixiPhotoAlbumEntity>>> onCreateLoader(int id, Bundle args) {
        // The same ownerId serves as both owner and viewer in the query.
        return new AlbumListLoader(context, ownerId);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<LoaderResult<ArrayList<MixiPhotoAlbumEntity>>> loader,
            LoaderResult<ArrayList<MixiPhotoAlbumEntity>> result) {
        // A failed load leaves data null: the current list is kept, and the fragment still
        // receives the exception below.
        if (result.getData() != null) {
            ArrayList<MixiPhotoAlbumEntity> albums = new ArrayList<>();
            // A pending new album stays at the top after a reload.
            ArrayList<MixiPhotoAlbumEntity> current = adapter.getAlbums();
            if (!current.isEmpty() && current.get(0) instanceof NewAlbumEntity) {
                albums.add(current.get(0));
            }
            albums.addAll(result.getData());
            // The create row has a null title and is always appended last, even when the server
            // returns no albums.
            albums.add(new MixiPhotoAlbumEntity(null, placeholder(ID_CREATE, null)));
            setAlbums(albums);
            viewModel.setAlbums(albums);
            // A saved id is selected by value. Otherwise, on the first load only, index 0 is
            // selected: the pending album if there is one, else the first server album, else the
            // create row.
            String selectedId = viewModel.getSelectedAlbumId().getValue();
            if (selectedId != null) {
                selectAlbumById(selectedId);
            } else if (lastPosition < 0 && !albums.isEmpty()) {
                spinner.setSelection(0);
                lastPosition = 0;
            }
        }
        // This runs on success too, when the exception is null.
        fragment.onLoadFinished(result.getException());
        fragment.updateMenuState();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<LoaderResult<ArrayList<MixiPhotoAlbumEntity>>> loader) {
    }

    /**
     * 自分のアルバム一覧 (既定のアルバムを含む) を読み込む。
     */
    static final class AlbumListLoader extends BaseLoader<LoaderResult<ArrayList<MixiPhotoAlbumEntity>>> {
        private final String ownerId;

        AlbumListLoader(Context context, String ownerId) {
            super(context);
            this.ownerId = ownerId;
        }

        @Override
        public LoaderResult<ArrayList<MixiPhotoAlbumEntity>> loadInBackground() {
            // Errors are stored in the result rather than thrown, so onLoadFinished always
            // receives a result.
            final LoaderResult<ArrayList<MixiPhotoAlbumEntity>> result = new LoaderResult<>();
            FeedApiClient client = null;
            try {
                client = FeedApiClient.create(getContext());
                FeedApiClient.FeedQuery query = new FeedApiClient.FeedQuery();
                query.setOwnerId(ownerId);
                query.setViewerId(ownerId);
                query.setWithDefaultAlbum();
                MixiFeedList<MixiPhotoAlbumEntity> list = client.find(ResourceType.ALBUM, query);
                // A null feed or list becomes an empty list, so the caller still builds a list
                // that ends with the create row.
                result.setData(list != null && list.getList() != null
                        ? new ArrayList<>(list.getList()) : new ArrayList<>());
            } catch (Exception e) {
                result.setException(e);
            } finally {
                // This runs on failure too; client is still null if create threw.
                IoUtils.closeQuietly(client);
            }
            return result;
        }
    }
}
