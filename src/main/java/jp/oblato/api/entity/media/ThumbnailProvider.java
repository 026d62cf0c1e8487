/*
 * Lets callers get a preview URL and a thumbnail image URL from a media type.
 */
package jp.oblato.api.entity.media;

public interface ThumbnailProvider {

    String getPreviewUrl();

    String getThumbnailUrl();
}
