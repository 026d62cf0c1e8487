/*
 * Holds the owner ID and album ID that the album viewer call carries, each returned unchanged by
 * its getter.
 */
package jp.oblato.android.common.webview.entity.device;

/**
 * "jp.oblato.photo.album.viewer" のパラメータ。アルバムの持ち主とアルバムのID。
 */
public class AlbumOpenParams {

    private String ownerId;

    private String albumId;

    public String getOwnerIdString() {
        return ownerId;
    }

    public String getAlbumIdString() {
        return albumId;
    }
}
