/*
 * Posts a diary entry to the diary articles URL as one multipart form request and returns the new
 * entry's resource ID. Both postDiary overloads turn their privacy choice into its enum name and
 * pass it to a shared post method. That method puts title, body and optional privacy into a JSON
 * part named "json", adds each attachment as a numbered photo part, and sends the body through the
 * wrapped MixiApiClient. The reply body is then read as JSON for the ID.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.File;
import java.util.List;

import app.constants.ApiUrls;
import fileutil.IoUtils;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日記を投稿します。本文は "json" パートの JSON、写真はそれぞれファイルパートで送ります。
 */
public final class MixiDiaryApiClient implements Closeable {

    /**
     * Performs the HTTP post; it is closed, quietly, by close().
     */
    private final MixiApiClient apiClient;

    /**
     * 公開範囲. 名前はそのまま privacy としてサーバーに送られる。
     */
    public enum Visibility {
        /**
         * Each constant's name() is sent unchanged as the "privacy" value, so renaming a constant
         * changes what the server receives.
         */
        everyone,
        friends,
        friends_of_friends,
        top_friends,
        group,
        access_key,
        self
    }

    /**
     * 日記の公開範囲の指定のしかた.
     */
    public enum DiaryMode {
        /**
         * Each name is also a Visibility name, so the same choice yields the same privacy string
         * through either overload.
         */
        everyone,
        friends,
        friends_of_friends,
        top_friends,
        self
    }

    /**
     * 日記投稿のパラメータ.
     */
    public static class PostParams {
        public String title;
        public String body;
        public Visibility visibility;
    }

    public MixiDiaryApiClient(final MixiApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * 日記を投稿します。
     *
     * @return 投稿した日記のリソースID
     */
    public String postDiary(final String title, final String body, final DiaryMode mode, final List<File> attachments)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // A null mode becomes a null privacy, and post then leaves the "privacy" key out entirely.
        return post(title, body, mode == null ? null : mode.name(), attachments);
    }

    /**
     * 日記を投稿します。
     *
     * @return 投稿した日記のリソースID
     */
    public String postDiary(final PostParams params, final List<File> attachments)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // params itself must not be null, since its fields are read before any null check.
        return post(params.title, params.body, params.visibility == null ? null : params.visibility.name(), attachments);
    }

    private String post(final String title, final String body, final String privacy, final List<File> attachments)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        final JSONObject request = new JSONObject();
        try {
            // With org.json, putting a null value drops the key, so a null title or body is simply
            // absent from the JSON part.
            request.put("title", title);
            request.put("body", body);
            if (privacy != null) {
                request.put("privacy", privacy);
            }
        } catch (JSONException e) {
            // Only the JSON composition can fail here; the error is rethrown as a request error
            // before anything is sent.
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The JSON part has no file name and is sent as UTF-8 application/json text.
        builder.addFormDataPart("json", null,
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString()));
        if (attachments != null) {
            // Part names start at 1: three files become photo1, photo2 and photo3. Every file is
            // labelled image/jpeg whatever its real content.
            int index = 1;
            for (final File file : attachments) {
                builder.addFormDataPart("photo" + index, file.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), file));
                index++;
            }
        }
        final String content = apiClient.postBody(ApiUrls.diaryArticlesUrl, builder.build());
        // A null reply body counts as a response error, not as an entry without an ID.
        if (content == null) {
            throw new MixiApiResponseException("empty response");
        }
        try {
            final JSONObject json = new JSONObject(content);
            // "resource_id" takes precedence. For {"id":"42"} the result is "42", and when neither
            // key is present the result is null.
            return json.has("resource_id") ? json.getString("resource_id") : json.optString("id", null);
        } catch (JSONException e) {
            throw new MixiApiResponseException("unexpected formatted json");
        }
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(apiClient);
    }
}
