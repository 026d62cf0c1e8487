/*
 * Lets a URL link in a comment body act as a media item, returning the link's URL as both preview
 * and thumbnail URL.
 */
package app.feed.view;

import android.text.style.URLSpan;

import jp.oblato.api.entity.media.ThumbnailProvider;

final class UrlSpanMedia implements ThumbnailProvider {
    final URLSpan span;

    UrlSpanMedia(URLSpan span) {
        this.span = span;
    }

    @Override
    public final String getPreviewUrl() {
        return span.getURL();
    }

    @Override
    public final String getThumbnailUrl() {
        return span.getURL();
    }
}
