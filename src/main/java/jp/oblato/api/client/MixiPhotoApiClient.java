/*
 * Uploads a photo file to an album and returns the new item's id, using the wrapped MixiApiClient
 * for the HTTP POST. uploadPhoto builds the album URL, may add a title query parameter, posts the
 * file as the body and reads the id from the response. PhotoParams carries an owner, a limit and
 * an optional ImageSize text. close, release and abort all act on the same connection: close may
 * throw, release swallows errors, and abort cancels only when the connection is a
 * MixiApiConnection.
 */
package jp.oblato.api.client;

import android.net.Uri;
import android.text.TextUtils;

import app.constants.ApiUrls;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import fileutil.IoUtils;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiConnection;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

public final class MixiPhotoApiClient {
    public static final int DEFAULT_VALUE;
    private final MixiApiClient connection;

    static {
        DEFAULT_VALUE = 0;
        MixiGsonFactory.createCamelCase().create();
    }

    @KeepClassMembers
    public static class PhotoParams {
        private String ownerId;
        private int limit;
        private String imageSize;

        public PhotoParams() {
        }

        public int getLimit() {
            return this.limit;
        }

        public String getOwnerId() {
            return this.ownerId;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public PhotoParams(String ownerId, int limit) {
            this(ownerId, limit, null);
        }

        /**
         * A null imageSize leaves the field null; otherwise it stores the enum's text, so LARGE
         * stores "large".
         */
        public PhotoParams(String ownerId, int limit, @Nullable ImageSize imageSize) {
            this.ownerId = ownerId;
            this.limit = limit;
            if (imageSize != null) {
                this.imageSize = imageSize.getText();
            }
        }
    }

    public MixiPhotoApiClient(MixiApiClient mixiApiClient) {
        this.connection = mixiApiClient;
    }

    /**
     * True only while the wrapped connection reports itself authenticated.
     */
    public final boolean isReady() {
        return this.connection.isAuthenticated();
    }

    public final String uploadPhoto(String albumId, String title, File file, String contentType) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        if (albumId == null || contentType == null) {
            throw new IllegalArgumentException();
        }
        RequestBody body = RequestBody.create(MediaType.parse(contentType), file);
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.photoMediaItemsUrl);
        sb.append("@me/@self/");
        sb.append(albumId);
        String url = sb.toString();
        // TextUtils.isEmpty covers both null and "", so either posts without a title parameter; a
        // given title is encoded by the Uri builder.
        if (!TextUtils.isEmpty(title)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("title", title).build().toString();
        }
        String response = this.connection.postBody(url, body);
        if (response == null) {
            return null;
        }
        Uri uri = Uri.parse(response);
        // A response not starting with "{" is read as a location, so ".../@self/a1/p99" returns
        // "p99". Otherwise it must be JSON, and its "id" field is returned, or "" when that field
        // is absent.
        if (uri != null && !response.trim().startsWith("{")) {
            return uri.getLastPathSegment();
        }
        try {
            return new JSONObject(response).optString("id");
        } catch (JSONException e) {
            throw new MixiApiResponseException("unexpected formatted json");
        }
    }

    /**
     * Unlike release, lets an IOException from closing the connection reach the caller.
     */
    public final void close() throws IOException {
        this.connection.close();
    }

    /**
     * Cancels the upload in flight, when the connection can cancel one.
     */
    public final void abort() {
        if (this.connection instanceof MixiApiConnection) {
            ((MixiApiConnection) this.connection).cancelRequest();
        }
    }

    /**
     * Closes the connection, ignoring a failure to close.
     */
    public final void release() {
        IoUtils.closeQuietly(this.connection);
    }

    public enum ImageSize {
        BOX("box"),
        SMALL("small"),
        LARGE("large");

        private final String text;

        ImageSize(String text) {
            this.text = text;
        }

        public final String getText() {
            return this.text;
        }
    }
}
