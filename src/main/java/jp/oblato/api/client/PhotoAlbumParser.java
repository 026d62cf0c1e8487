/*
 * Converts an album response body into one MixiPhotoAlbum built with PhotoAlbumBuilder. Only the
 * first element of the entry array is read: its created time is parsed as RFC 3339 into
 * milliseconds, title and description pass through ApiTextUtil.normalize, and other string members
 * go straight to builder setters. mediaItemCount and numComments fall back to 0 with a log line
 * when they cannot be read as integers, while any other missing member throws JSONException.
 */
package jp.oblato.api.client;

import android.util.Log;

import jp.oblato.api.ResourceType;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.entity.MixiPhotoAlbum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.text.format.Time;

/**
 * アルバム情報取得結果のJSONメッセージをパースします。
 */
final class PhotoAlbumParser extends StringBodyHandler {

    public PhotoAlbumParser() {
    }

    @Override
    public final Object parseBody(final String body) throws JSONException {

        final JSONArray jsonArray = new JSONObject(body).getJSONArray("entry");
        // An empty entry array throws JSONException here; entries after the first are ignored.
        final JSONObject object = jsonArray.getJSONObject(0);

        // A missing privacy object fails the whole parse.
        final JSONObject privacy = object.getJSONObject("privacy");
        final Time updated = new Time();
        // A malformed created value makes parse3339 throw TimeFormatException, which is not a
        // JSONException.
        updated.parse3339(object.getString("created"));

        final ResourceType resourceType = MixiPhotoAlbum.ALBUM_TYPE;
        final MixiPhotoAlbum.PhotoAlbumBuilder albumBuilder = new MixiPhotoAlbum.PhotoAlbumBuilder(null);
        // Stores the parsed time as epoch milliseconds.
        albumBuilder.setCreatedDate(updated.toMillis(false));
        // Free text is normalized; the id and URL members below are copied as they are.
        albumBuilder.setSubtitle(ApiTextUtil.normalize(object.getString("description")));
        albumBuilder.setAlbumKey(object.getString("id"));
        albumBuilder.setParentId(object.getString("ownerId"));
        albumBuilder.setDescription(privacy.getString("visibility"));
        albumBuilder.setLinkUrl(object.getString("thumbnailUrl"));
        albumBuilder.setTitle(ApiTextUtil.normalize(object.getString("title")));
        albumBuilder.setDateLabel(object.getString("url"));
        albumBuilder.setCoverUrl(object.getString("viewPageUrl"));
        try {
            // A missing or non-integer count falls back to 0 instead of failing the parse.
            albumBuilder.setCount(object.getInt("mediaItemCount"));
        } catch (final JSONException e) {
            final int defaultValue = MixiPhotoAlbumApiClient.DEFAULT_VALUE;
            Log.e("MixiPhotoAlbumApiClient", "wrong count found on mediaItemCount");
            albumBuilder.setCount(0);
        }
        try {
            // numComments is stored as the position and, like the count, falls back to 0 when it
            // cannot be read.
            albumBuilder.setPosition(object.getInt("numComments"));
        } catch (final JSONException e) {
            final int defaultValue = MixiPhotoAlbumApiClient.DEFAULT_VALUE;
            Log.e("MixiPhotoAlbumApiClient", "wrong count found on numComments");
            albumBuilder.setPosition(0);
        }

        // Every setter has run by now, whether a count came from the JSON or from the fallback.
        return albumBuilder.build();
    }
}
