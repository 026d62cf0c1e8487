/*
 * Fills the profile row that holds a horizontal strip of recent album thumbnails and a button that
 * opens the photo home. The outer holder keeps the inner list, the button and the unique id of the
 * last item bound to it. bindPhotos does nothing when that id repeats; otherwise it creates the
 * inner adapter once and later swaps its item. Each thumbnail gets a click listener of kind 0,
 * which reaches back through the adapter to this renderer's content manager to trace the link
 * status after opening the album.
 */
package jp.oblato.android.profile.renderer;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileRecentPhotoItem;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.MixiProfileAlbum;
import app.profile.tracing.LinkStatusTracer;

public class ProfileRecentPhotoRenderer extends ProfileContentRenderer {
    /**
     * Unlike the other holders here, this one finds its views in its own constructor, and the
     * renderer's createHolder only wraps it.
     */
    private static final class PhotosViewHolder extends AdapterItem.ItemViewHolder {
        private final View divider;
        /**
         * The unique id of the item last bound into this holder; it stays null until the first
         * bind.
         */
        private Integer lastOwnerId;
        private final RecyclerView recyclerView;

        public PhotosViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            this.divider = itemView.findViewById(R.id.button_view_more);
        }

        static void setLastOwnerId(PhotosViewHolder holder, Integer lastOwnerId) {
            holder.lastOwnerId = lastOwnerId;
        }

        static RecyclerView getRecyclerView(PhotosViewHolder holder) {
            return holder.recyclerView;
        }

        static Integer getLastOwnerId(PhotosViewHolder holder) {
            return holder.lastOwnerId;
        }

        static View getDivider(PhotosViewHolder holder) {
            return holder.divider;
        }
    }
    /**
     * Sizes itself from the current item's album list and exposes its outer renderer through
     * getRenderer, so thumbnail clicks can reach the manager.
     */
    final class PhotoAlbumAdapter extends RecyclerView.Adapter {
        private final ImageViewLoader imageLoader;
        private final LayoutInflater inflater;
        private ProfileRecentPhotoItem item;

        public PhotoAlbumAdapter(Context context, ProfileRecentPhotoItem item) {
            this.inflater = LayoutInflater.from(context);
            this.item = item;
            // Each adapter builds its own image loader from the context instead of using an
            // injected one.
            this.imageLoader = new ImageViewLoader(context);
        }

        @Override
        public final int getItemCount() {
            return this.item.getAlbums().size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            MixiProfileAlbum profileAlbum = this.item.getAlbums().get(position);
            // A new listener replaces any earlier one on this reused view, so a tap always refers
            // to the album at the current position.
            this.imageLoader.load(PhotoViewHolder.getThumbnailView(viewHolder), profileAlbum.getThumbnailUrl());
            PhotoViewHolder.getThumbnailView(viewHolder).setOnClickListener(
                    new ProfileClickListener(this, profileAlbum, 0));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with attachToRoot false because RecyclerView attaches it
            // itself.
            return new PhotoViewHolder(this.inflater.inflate(R.layout.person_profile_child_row_photo, parent, false));
        }

        /**
         * Replacing the item does not refresh the list; the caller must then call
         * notifyDataSetChanged, as bindPhotos does.
         */
        public final void setItem(ProfileRecentPhotoItem item) {
            this.item = item;
        }

        final ProfileRecentPhotoRenderer getRenderer() {
            return ProfileRecentPhotoRenderer.this;
        }
    }

    private static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnailView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = (ImageView) itemView.findViewById(R.id.recent_photo);
        }

        static ImageView getThumbnailView(PhotoViewHolder holder) {
            return holder.thumbnailView;
        }
    }

    @Inject
    private ProfileContentManager mManager;

    /** フォトのホームを開きます。 */
    public static void openPhotoAlbum(ProfileRecentPhotoRenderer renderer) {
        // Builds the photo home address with the manager's member id as owner_id, opens it, then
        // traces the link status with the same labels the album click uses.
        Uri uri = Uri.parse("https://photo.sns.example/home.pl").buildUpon().appendQueryParameter("owner_id", renderer.mManager.getMemberId()).build();
        LinkOpener.openUrl(renderer.getActivity(), uri);
        LinkStatusTracer.traceLinkStatus("android.profile.personalityarea",
                "tab_album_self",
                "tab_album_friend",
                "tab_album_other",
                renderer.mManager.getLinkStatus());
    }

    static ProfileContentManager getManager(ProfileRecentPhotoRenderer renderer) {
        return renderer.mManager;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.person_profile_row_photo;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View itemView) {
        return new PhotosViewHolder(itemView);
    }

    @Override
    protected final void onBindItem(int position, AdapterItem.ItemViewHolder holder, Object entity) {
        ProfileContentItem item = (ProfileContentItem) entity;
        PhotosViewHolder photosHolder = (PhotosViewHolder) holder;
        // Nested scrolling is turned off so the inner strip does not scroll along with the outer
        // list, and orientation 0 makes the layout manager horizontal.
        PhotosViewHolder.getRecyclerView(photosHolder).setNestedScrollingEnabled(false);
        PhotosViewHolder.getRecyclerView(photosHolder).setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        // The divider field holds the view-more button; tapping it opens the photo home.
        PhotosViewHolder.getDivider(photosHolder).setOnClickListener(v -> openPhotoAlbum(this));
    }

    @Override
    protected final void onPostBindItem(int position, AdapterItem.ItemViewHolder holder, Object entity) {
        bindPhotos(holder, (ProfileContentItem) entity);
    }

    protected final void bindPhotos(AdapterItem.ItemViewHolder holder, ProfileContentItem profileContentItem) {
        PhotosViewHolder photosHolder = (PhotosViewHolder) holder;
        ProfileRecentPhotoItem profileRecentPhotoItem = (ProfileRecentPhotoItem) profileContentItem;
        // If the holder last showed an item with the same unique id, nothing is rebound. For
        // example, binding id 42 twice does the work once, so albums that change under the same id
        // are not redrawn here.
        if (PhotosViewHolder.getLastOwnerId(photosHolder) != null &&
                PhotosViewHolder.getLastOwnerId(photosHolder).intValue() == profileRecentPhotoItem.getUniqueId()) {
            return;
        }
        // The id is recorded before the adapter is created or updated.
        PhotosViewHolder.setLastOwnerId(photosHolder, profileRecentPhotoItem.getUniqueId());
        PhotoAlbumAdapter albumAdapter = (PhotoAlbumAdapter) PhotosViewHolder.getRecyclerView(photosHolder).getAdapter();
        // On a holder's first bind the adapter is created with the item and does its own first
        // pass. Later binds reuse it, replacing the item and refreshing every row.
        if (albumAdapter == null) {
            albumAdapter = new PhotoAlbumAdapter(getContext2(), profileRecentPhotoItem);
            PhotosViewHolder.getRecyclerView(photosHolder).setAdapter(albumAdapter);
            return;
        }
        albumAdapter.setItem(profileRecentPhotoItem);
        albumAdapter.notifyDataSetChanged();
    }
}
