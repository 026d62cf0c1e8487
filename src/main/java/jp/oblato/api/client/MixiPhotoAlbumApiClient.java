/*
 * Wraps one MixiApiConnection to list, create and fetch photo albums. findAlbums sends a
 * jp.oblato.album.find JSON-RPC call, and its response goes through parseAlbumList into
 * PhotoAlbumListParser, which needs the connection's Context to get Resources for each album
 * builder. createAlbum posts form fields to the album base URL and returns the raw text.
 * getDefaultAlbum fetches the default album path through PhotoAlbumParser. Every request uses the
 * connection given to the constructor, and close() closes that connection.
 */
package jp.oblato.api.client;

import android.content.res.Resources;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import config.ApiEndpoints;
import jp.oblato.api.ResourceType;
import com.google.gson.GsonBuilder;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiConnection;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.api.entity.MixiPhotoAlbum;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;
import jp.oblato.api.parse.MixiApiFeedEntityCommentDeserializer;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * フォトアルバム API クライアント
 */
public final class MixiPhotoAlbumApiClient implements Closeable {
    /**
     * Fallback for the photo count and the comment count when an album entry lacks them.
     */
    public static final int DEFAULT_VALUE = 0;

    static {
        final GsonBuilder gsonBuilder = MixiGsonFactory.createCamelCase();
        gsonBuilder.registerTypeAdapter(MixiFeedEntityComment.class, new MixiPhotoAlbumCommentDeserializer());
        gsonBuilder.create();
    }

    /**
     * The one connection every request goes through; close() closes it, which also affects anyone
     * else holding the same connection.
     */
    private final MixiApiConnection requestClient;

    public MixiPhotoAlbumApiClient(final MixiApiConnection connection) {
        this.requestClient = connection;
    }

    /**
     * Static so the lambda in findAlbums can pass the client in; the client is used only to reach
     * the connection's Context Resources. The response is turned back into text and reparsed, and
     * a JSONException from any missing key becomes MixiApiResponseException. A non-numeric
     * posted_time raises NumberFormatException, which is not caught here.
     */
    public static PagedResult<MixiPhotoAlbum> parseAlbumList(final MixiPhotoAlbumApiClient client,
            final JSONObject apiResponse) throws MixiApiResponseException {
        try {
            return PhotoAlbumListParser.parse(apiResponse.toString(),
                    client.requestClient.getContext().getResources());
        } catch (final JSONException e) {
            throw new MixiApiResponseException("an error occurred while composing json: ", e);
        }
    }

    public PagedResult<MixiPhotoAlbum> findAlbums(final String optOwnerId) throws MixiApiInvalidRefreshTokenException,
                MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final JSONObject postData = new JSONObject();
        try {
            // The one argument fills both viewer_id and owner_id.
            postData.put("viewer_id", optOwnerId);
            postData.put("owner_id", optOwnerId);
            postData.put("with_default_album", 0);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while building json: ", e);
        }

        final JsonRpcRequest<PagedResult<MixiPhotoAlbum>> request;
        try {
            // The JsonRpcRequest constructor can throw JSONException; it is reported as a request
            // error, the same as a failure while building the payload.
            request = new JsonRpcRequest<PagedResult<MixiPhotoAlbum>>(
                    "jp.oblato.album.find",
                    postData,
                    json -> parseAlbumList(this, json)
            );
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
        return requestClient.callJsonRpc(request);
    }

    @Override
    public void close() {
        requestClient.close();
    }

    /**
     * アルバムを作成する.
     *
     * @return API の応答文字列
     */
    public String createAlbum(final CreateAlbumRequest source)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // The trailing slash makes the POST go to ALBUM_BASE_URL followed by @me/@self/.
        final String url = ApiEndpoints.ALBUM_BASE_URL + "@me/@self/";
        // Title and description are both required: a null or empty value fails with
        // MixiApiRequestException before any network call.
        if (source.title == null || source.title.length() == 0) {
            throw new MixiApiRequestException("Missing parameter: title");
        }
        if (source.description == null || source.description.length() == 0) {
            throw new MixiApiRequestException("Missing parameter: description");
        }
        // Visibility is sent as the lower-cased constant name in the US locale. For example,
        // FRIENDS_OF_FRIENDS becomes friends_of_friends and the default SELF becomes self.
        // Visibility must be non-null because name() is called on it.
        final FormBody.Builder postParams = new FormBody.Builder()
                .add("title", source.title)
                .add("description", source.description)
                .add("visibility", source.visibility.name().toLowerCase(Locale.US));
        // group is optional and is only sent when set, whatever the visibility.
        if (source.group != null) {
            postParams.add("group", source.group);
        }
        // access_key is required only for ACCESS_KEY visibility and is left out for every other
        // visibility, even when set.
        if (source.visibility == CreateAlbumRequest.Visibility.ACCESS_KEY) {
            if (source.accessKey == null || source.accessKey.length() == 0) {
                throw new MixiApiRequestException("Visibility type is set access_key but key not found.");
            }
            postParams.add("access_key", source.accessKey);
        }

        // The response text is returned without being parsed.
        return requestClient.post(url, postParams.build());
    }

    /**
     * デフォルトアルバムを取得する
     *
     * @return デフォルトアルバム
     */
    public MixiPhotoAlbum getDefaultAlbum() throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiResponseException, MixiApiServerException {
        final String url = ApiEndpoints.ALBUM_BASE_URL + "@me/@self/@default";
        PhotoAlbumParser albumJsonParser = new PhotoAlbumParser();
        // fetch's result is cast to MixiPhotoAlbum, so PhotoAlbumParser must produce one or a
        // ClassCastException follows.
        final MixiPhotoAlbum result = (MixiPhotoAlbum) requestClient.fetch(url, albumJsonParser);
        return result;
    }

    /**
     * Mutable holder read by createAlbum. Title, description and visibility are always read, group
     * only when non-null, and accessKey only for ACCESS_KEY.
     */
    public static final class CreateAlbumRequest {
        public String title;
        public String description;
        public Visibility visibility = Visibility.SELF;
        public String group;
        public String accessKey;

        public enum Visibility {
            EVERYONE,
            FRIENDS,
            FRIENDS_OF_FRIENDS,
            TOP_FRIENDS,
            GROUP,
            ACCESS_KEY,
            SELF
        }
    }

    /**
     * Points the inherited comment deserializer at the body key for the text and posted_time for
     * the date.
     */
    private static class MixiPhotoAlbumCommentDeserializer extends MixiApiFeedEntityCommentDeserializer {

        @Override
        protected final String getBodyKey() {
            return "body";
        }

        protected final void configureBody() {
        }

        @Override
        protected final String getDateKey() {
            return "posted_time";
        }

        protected final void configureTimestamp() {
        }

    }

    /**
     * Turns a jp.oblato.album.find JSON-RPC response into one page holding every album in
     * result.list. Any missing key throws JSONException, which parseAlbumList rewraps, except that
     * the photo and comment counts fall back to DEFAULT_VALUE.
     */
    private static final class PhotoAlbumListParser {

        public static PagedResult<MixiPhotoAlbum> parse(final String json, final Resources resources)
                throws JSONException {
            final JSONObject result = new JSONObject(json);
            final JSONArray entries = result.getJSONObject("result").getJSONArray("list");
            final int numEntries = entries.length();
            final List<MixiPhotoAlbum> list = new ArrayList<>(numEntries);
            for (int i = 0; i < numEntries; i++) {
                final JSONObject entry = entries.getJSONObject(i);
                // Each list entry pairs the album object with its owner, and the photo data sits
                // under the album's attatched_objects. A missing object anywhere on this path
                // fails the whole page, not just this entry.
                final JSONObject album = entry.getJSONObject("object");
                final JSONObject owner = entry.getJSONObject("owner");
                final JSONObject attached = album.getJSONObject("attatched_objects");
                final JSONObject photo = attached.getJSONObject("photo");
                final JSONObject cover = photo.getJSONObject("cover");
                final JSONArray coverImages = cover.getJSONArray("images");

                final ResourceType resourceType = MixiPhotoAlbum.ALBUM_TYPE;
                final MixiPhotoAlbum.PhotoAlbumBuilder builder = new MixiPhotoAlbum.PhotoAlbumBuilder(resources);
                // posted_time is read as a string and parsed as a long, so a non-numeric value
                // raises NumberFormatException instead of JSONException.
                builder.setCreatedDate(Long.parseLong(album.getString("posted_time")));
                builder.setDescription(album.getString("body"));
                // 作者を登録する。
                builder.setParentId(owner.getString("id"));
                builder.setSubtitle(album.getJSONObject("level").getString("name"));
                // サムネイルURLを登録する。
                builder.setLinkUrl(owner.getJSONObject("thumbnails").getJSONObject("mini").getString("url"));

                // デフォルトアルバム
                if (attached.getInt("is_default") == 1) {
                    builder.setDefaultAlbumName();
                } else {
                    builder.setAlbumKey(album.getString("id"));
                    builder.setTitle(ApiTextUtil.normalize(album.getString("title")));
                }

                // カバー画像を登録する。
                if (coverImages.length() > 0) {
                    builder.setCoverUrl(coverImages.getJSONObject(0).getString("src"));
                }

                try {
                    // 写真の枚数を登録しておく。
                    builder.setCount(photo.getInt("count"));
                } catch (final JSONException e) {
                    builder.setCount(DEFAULT_VALUE);
                }

                try {
                    // コメント数を登録する。
                    builder.setPosition(album.getJSONObject("comments").getInt("count"));
                } catch (final JSONException e) {
                    builder.setPosition(DEFAULT_VALUE);
                }

                // アルバムを登録する。
                list.add(builder.build());
            }

            // All entries form one page: start is 0, and total and count both equal the entry
            // count. For example, 3 entries give PagedResult(0, 3, 3, list).
            return new PagedResult<>(0, entries.length(), entries.length(), list);
        }
    }
}
