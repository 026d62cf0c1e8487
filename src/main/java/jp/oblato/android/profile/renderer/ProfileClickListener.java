/*
 * Handles clicks for three actions chosen by kind. Kind 0 opens an album's detail screen and
 * records the link status, kind 1 opens profile editing, and any other kind opens wall composing.
 * target and data are cast according to kind, so the constructor arguments must match the kind, or
 * the click throws ClassCastException.
 */
package jp.oblato.android.profile.renderer;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.api.entity.MixiProfileAlbum;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.entity.MixiPerson;
import app.profile.tracing.LinkStatusTracer;

/** クリックリスナーです。 */
public final class ProfileClickListener implements View.OnClickListener {
    public final Parcelable data;
    public final int kind;
    public final Object target;

    /**
     * The arguments arrive in the order target, data, kind; nothing is checked until the click.
     */
    public ProfileClickListener(Object obj, Parcelable parcelable, int i) {
        this.kind = i;
        this.target = obj;
        this.data = parcelable;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ProfileRecentPhotoRenderer.PhotoAlbumAdapter photoAlbumAdapter = (ProfileRecentPhotoRenderer.PhotoAlbumAdapter) this.target;
                Intent intent = new Intent(view.getContext(), PhotoAlbumDetailActivity.class);
                MixiProfileAlbum mixiProfileAlbum = (MixiProfileAlbum) this.data;
                // The owner id is turned into a string, while the album id is put in as returned.
                intent.putExtra("jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_OWNER_ID", String.valueOf(mixiProfileAlbum.getOwnerId()));
                intent.putExtra("jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_ENTRY_ID", mixiProfileAlbum.getAlbumId());
                view.getContext().startActivity(intent);
                // The link status is traced after the screen starts, using the content manager
                // reached through the adapter's owning renderer.
                LinkStatusTracer.traceLinkStatus("android.profile.personalityarea", "tab_album_self", "tab_album_friend", "tab_album_other", ProfileRecentPhotoRenderer.getManager(photoAlbumAdapter.getRenderer()).getLinkStatus());
                return;
            case 1:
                ProfilePersonalActionRenderer.openEditProfile((ProfilePersonalActionRenderer) this.target, (MixiPerson) this.data);
                return;
            default:
                WallRenderer.openWallCompose((WallRenderer) this.target, (MixiWallEntry) this.data);
                return;
        }
    }
}
