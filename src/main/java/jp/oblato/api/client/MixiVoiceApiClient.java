/*
 * Reads, posts and deletes voice posts, their replies and their favourites. Read calls build a URL
 * from an ApiUrls base, the voice or user ID and the paging options, then fetch it with a parser.
 * VoiceResponseParser and VoiceListResponseParser, for example, turn the body into a MixiVoice or
 * a reply list, using the static Gson that getGson shares with them. Posting goes through the
 * jp.oblato.voice.create JSON-RPC method, sent as multipart when a file is attached, and
 * VoiceJsonParser.parseResourceId pulls the new resource ID out of the reply. Every call uses the
 * single connection given at construction, which close shuts.
 */
package jp.oblato.api.client;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.constants.ApiUrls;
import jp.oblato.api.client.voice.entity.PostEntity;
import jp.oblato.api.core.JsonParser;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.api.entity.MixiVoice;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiApiFeedEntityCommentDeserializer;
import jp.oblato.api.parse.MixiGsonFactory;
import jp.oblato.entity.MixiPerson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** つぶやき APIに対するクライアント。 */
@Deprecated
public final class MixiVoiceApiClient {
    /**
     * Set to 0 in the static block, the same value as the default startIndex of PagingOptions.
     */
    public static final int DEFAULT_START_INDEX;

    /** つぶやきのJSONを解析するパーサー。 */
    private static final Gson GSON;

    static {
        DEFAULT_START_INDEX = 0;
        // The Gson starts from the shared lower-case builder and adds two adapters, so that
        // replies and posters are read using the voice API's key names.
        final GsonBuilder gsonBuilder = MixiGsonFactory.createLowerCase();
        // Replies typed as MixiFeedEntityComment are read with created_at as the date key and text
        // as the body key.
        gsonBuilder.registerTypeAdapter(MixiFeedEntityComment.class, new MixiVoiceReplyDeserializer());
        // Posters typed as MixiPerson go through MixiVoicePersonDeserializer, which requires id
        // and screen_name.
        gsonBuilder.registerTypeAdapter(MixiPerson.class, new MixiVoicePersonDeserializer());
        GSON = gsonBuilder.create();
        MixiGsonFactory.createLowerCase().create();
    }

    /** 通信処理のためのクライアント。 */
    public final MixiApiClient connection;

    /**
     * このクライアントを新規に構築します。
     *
     * @param client 通信処理のためのクライアント
     */
    public MixiVoiceApiClient(final MixiApiClient client) {
        this.connection = client;
    }

    /**
     * 既定の通信クライアントでこのクライアントを構築します。
     *
     * @param context コンテキスト
     * @return クライアント
     * @throws MixiApiAccountNotFoundException アカウントが見つからない場合
     */
    public static MixiVoiceApiClient create(final Context context) throws MixiApiAccountNotFoundException {
        return new MixiVoiceApiClient(MixiApiClient.getInstance(context));
    }

    /**
     * つぶやきを解析するパーサーを返します。
     *
     * @return パーサー
     */
    static Gson getGson() {
        // Package-private so that VoiceListResponseParser, VoiceResponseParser and parseVoice all
        // deserialize with this one configured instance.
        return GSON;
    }

    /**
     * ページングオプションを元にURIを構築します。
     *
     * @param url ベースとなるURL
     * @param options ページングオプション
     * @return URL
     */
    public static String buildUrl(final String url, final PagingOptions options) {
        // options must not be null. Query parameters already present in url are kept, and the new
        // ones are appended after them.
        final Uri.Builder builder = Uri.parse(url).buildUpon();
        // Values of zero or less are left out. With the defaults, count 50 and startIndex 0, the
        // result is url?count=50&attach_photo=1.
        if (options.count > 0) {
            builder.appendQueryParameter("count", String.valueOf(options.count));
        }
        if (options.startIndex > 0) {
            builder.appendQueryParameter("startIndex", String.valueOf(options.startIndex));
        }
        // attach_photo=1 is added on every call, whatever the options hold.
        builder.appendQueryParameter("attach_photo", "1");
        return builder.build().toString();
    }

    /**
     * セッションを閉じます。
     *
     * @throws IOException ソケットのエラーが発生した場合
     */
    public void close() throws IOException {
        this.connection.close();
    }

    /**
     * 特定のユーザが行った「お気に入り」を削除します。
     *
     * @param userId 自分、または、公開された「お気に入り」を所有するユーザのID
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiResponseException サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException サーバー内でエラーが発生した場合
     */
    public void deleteMyVoices(final String userId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        final StringBuilder builder = new StringBuilder();
        // userId is appended as-is, without URL encoding, so "123" yields voiceFavoritesUrl +
        // "123/@me".
        builder.append(ApiUrls.voiceFavoritesUrl);
        builder.append(userId);
        builder.append("/@me");
        this.connection.delete(builder.toString());
    }

    /**
     * ``自分``の関心つぶやきを取得します。
     *
     * @param options ページングオプション
     * @return 関心つぶやき
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiResponseException サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException サーバー内でエラーが発生した場合
     */
    public ArrayList<MixiVoice> getFriendsTimeline(final PagingOptions options)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        final StringBuilder urlBuilder = new StringBuilder();
        // Only the @me timeline is reachable here; the paging options then add count and
        // startIndex.
        urlBuilder.append(ApiUrls.voiceStatusesUrl).append("@me/friends_timeline");
        final String uri = buildUrl(urlBuilder.toString(), options);
        final FriendsTimelineParser friendsTimelineParser = new FriendsTimelineParser();
        // The unchecked cast depends on FriendsTimelineParser returning an ArrayList<MixiVoice>.
        return (ArrayList<MixiVoice>) this.connection.fetch(uri, friendsTimelineParser);
    }

    /**
     * 指定したつぶやきに対する返信を取得します。
     *
     * @param voiceId つぶやきのリソースID
     * @param options ページングオプション
     * @return つぶやきに対する返信
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiResponseException サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException サーバー内でエラーが発生した場合
     */
    public List<MixiFeedEntityComment> getVoices(final String voiceId, final PagingOptions options)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        final StringBuilder urlBuilder = new StringBuilder();
        // voiceId is appended as-is to the replies base URL.
        urlBuilder.append(ApiUrls.voiceRepliesUrl).append(voiceId);
        final String uri = buildUrl(urlBuilder.toString(), options);
        final VoiceListResponseParser responseParser = new VoiceListResponseParser();
        // The list is built by the shared Gson with the reply deserializer registered in the
        // static block.
        return (List<MixiFeedEntityComment>) this.connection.fetch(uri, responseParser);
    }

    /**
     * IDからつぶやきを取得します。
     *
     * @param voiceId つぶやきID
     * @param options ページングオプション
     * @return つぶやき
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiResponseException サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException サーバー内でエラーが発生した場合
     */
    public MixiVoice getVoice(final String voiceId, final PagingOptions options)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        final StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.voiceStatusesUrl).append(voiceId);
        final String uri = buildUrl(builder.toString(), options);
        // VoiceResponseParser builds the result with VoiceJsonParser.parseVoice, so a body missing
        // id, created_at or user fails with JSONException.
        return (MixiVoice) this.connection.fetch(uri, new VoiceResponseParser());
    }

    /**
     * つぶやきの「お気に入り」URLへ空のリクエストを送信します。
     *
     * @param voiceId つぶやきID
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiResponseException サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException サーバー内でエラーが発生した場合
     */
    public void deleteVoice(final String voiceId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        final StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.voiceFavoritesUrl).append(voiceId);
        // The empty form-encoded body makes this a POST with no fields; the server's reply is not
        // read.
        this.connection.postBody(builder.toString(),
                RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), ""));
    }

    /**
     * つぶやきを新規に投稿します。
     *
     * @param entity つぶやきエンティティ
     * @return リソースID
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiRequestException リクエストの構築に失敗した場合
     * @throws MixiApiResponseException サーバが不正なレスポンスを返却した場合
     * @throws MixiApiServerException サーバー内でエラーが発生した場合
     */
    public String createVoice(final PostEntity entity)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {

        // A JSONException from reading the reply is rewrapped, so callers see only
        // MixiApiResponseException for a bad reply; a status other than OK also arrives as
        // MixiApiResponseException.
        final JsonParser<String> responseParser = json -> {
            try {
                return VoiceJsonParser.parseResourceId(json);
            } catch (final JSONException e) {
                throw new MixiApiResponseException(e);
            }
        };

        final JSONObject param;
        try {
            param = new JSONObject();
            param.put("body", entity.title);
            param.put("twitter_sync", entity.syncTwitter.getSyncValue());
            param.put("viewer_id", entity.body);
            param.put("owner_id", entity.body);
            final PostEntity.Privacy privacy = entity.privacy;
            // A privacy scope is sent only when both visibility and target are set; otherwise the
            // privacy key is absent altogether.
            if (privacy.visibility != null && privacy.target != null) {
                final JSONObject scope = new JSONObject();
                scope.put("name", privacy.visibility.getValue());
                // An empty target sends the scope name alone. A non-empty target must be an
                // integer: "12" gives group_id 12, while "abc" throws NumberFormatException, which
                // the JSONException handler below does not catch.
                if (!TextUtils.isEmpty(privacy.target)) {
                    scope.put("group_id", Integer.parseInt(privacy.target));
                }
                param.put("privacy", scope);
            }
            // topic_id is sent only when sequence is non-null.
            if (entity.sequence != null) {
                param.put("topic_id", entity.sequence);
            }
        } catch (final JSONException e) {
            throw new MixiApiRequestException(e);
        }
        // attachment itself must not be null; only its file decides between the plain call and the
        // multipart call.
        final PostEntity.Attachment attachment = entity.attachment;
        final ArrayList<MixiApiClient.Part> fileParams;
        if (attachment.file != null) {
            fileParams = new ArrayList<>();
            // Exactly one file part is sent, under the attachment's name.
            fileParams.add(new MixiApiClient.FilePart(attachment.file, attachment.name));
        } else {
            fileParams = null;
        }

        // Both branches call jp.oblato.voice.create with the same parameters and parser, and only
        // the transport differs.
        return fileParams == null
                ? this.connection.call("jp.oblato.voice.create", param, responseParser)
                : this.connection.callMultipart("jp.oblato.voice.create", param, fileParams, responseParser);
    }

    /** 取得件数を指定します。 */
    public static class PagingOptions {
        /** 1ページに含まれる記事数の最大値。 */
        public int count = 50;
        /** 取得開始位置を示します。 */
        public int startIndex = 0;
    }

    /** つぶやきのJSONを解析します。 */
    static class VoiceJsonParser {

        /**
         * コンストラクタ。
         */
        private VoiceJsonParser() {
        }

        /**
         * JSONからつぶやきのリソースIDを取得します。
         *
         * @param voiceMessageRpcResponse 投稿メソッドの戻り値から取り出したJSONオブジェクト
         * @return JSONから取り出したつぶやきのリソースID
         * @throws JSONException JSON形式でないデータを受信した場合
         * @throws MixiApiResponseException サーバーから不正な応答が返却された場合
         */
        public static String parseResourceId(final JSONObject voiceMessageRpcResponse)
                throws MixiApiResponseException, JSONException {
            // result stays null, and MixiApiResponseException follows, when the response is null,
            // has no result key, or has a result whose status is not OK; a result without a status
            // is accepted. E.g. {"result":{"status":"NG"}} throws, while
            // {"result":{"status":"OK","info":{"object":{"resource_id":"v1"}}}} returns v1.
            JSONObject result = null;
            if (voiceMessageRpcResponse != null && voiceMessageRpcResponse.has("result")) {
                result = voiceMessageRpcResponse.getJSONObject("result");
                if (result.has("status") && !"OK".equals(result.getString("status"))) {
                    result = null;
                }
            }

            if (result == null) {
                throw new MixiApiResponseException();
            }

            // A missing info, object or resource_id throws JSONException, which createVoice turns
            // into MixiApiResponseException.
            return result.getJSONObject("info").getJSONObject("object").getString("resource_id");
        }

        /**
         * JSONから任意のつぶやきを取得します。
         *
         * @param jsonObject つぶやきを表したJSON
         * @return つぶやきのエンティティ
         * @throws JSONException JSONの解析に失敗した場合
         */
        public static MixiVoice parseVoice(final JSONObject jsonObject) throws JSONException {
            final Parcelable.Creator<MixiVoice> creator = MixiVoice.CREATOR;
            final MixiVoice.Builder builder = new MixiVoice.Builder();
            // id, created_at and user are required: if one is missing, JSONException leaves
            // parseVoice. Every other field below falls back to a default.
            builder.setVoiceId(jsonObject.getString("id"));
            // Date.parse turns the timestamp into epoch milliseconds and throws
            // IllegalArgumentException for text it cannot read.
            builder.setPostedTime(Date.parse(jsonObject.getString("created_at")));
            try {
                // The text is passed through ApiTextUtil.normalize; a missing text gives an empty
                // body.
                final String commentBody = ApiTextUtil.normalize(jsonObject.getString("text"));
                builder.setBody(commentBody);
            } catch (final JSONException e) {
                builder.setBody("");
            }
            try {
                // Counts are read with getString and parsed with Integer.parseInt. A missing key
                // gives 0, but text that is not an integer throws NumberFormatException out of
                // parseVoice.
                builder.setCommentCount(Integer.parseInt(jsonObject.getString("reply_count")));
            } catch (final JSONException e) {
                builder.setCommentCount(0);
            }
            try {
                builder.setFeedbackCount(Integer.parseInt(jsonObject.getString("favorite_count")));
            } catch (final JSONException e) {
                builder.setFeedbackCount(0);
            }
            try {
                // A missing source leaves via set to null.
                builder.setVia(jsonObject.getString("source"));
            } catch (final JSONException e) {
                builder.setVia(null);
            }
            // The nested user object is re-serialised and read by the shared Gson, so
            // MixiVoicePersonDeserializer applies and can throw JsonParseException.
            builder.setPerson(getGson().fromJson(jsonObject.getJSONObject("user").toString(), MixiPerson.class));

            try {
                // Photos are added in array order. A missing photo array adds none, and an entry
                // lacking thumbnail_url or image_url ends the loop while keeping the photos added
                // before it.
                final JSONArray photoAttachments = jsonObject.getJSONArray("photo");
                final int numPhotoAttachments = photoAttachments.length();
                for (int i = 0; i < numPhotoAttachments; i++) {
                    final JSONObject attr = photoAttachments.getJSONObject(i);
                    builder.addPhoto(attr.getString("thumbnail_url"), attr.getString("image_url"));
                }
            } catch (final JSONException e) {
                // 写真が無い場合は何もしない
            }

            try {
                // favorited sets the feedback-disabled flag; when the key is absent the flag is
                // false.
                builder.setFeedbackDisabled(jsonObject.getBoolean("favorited"));
            } catch (final JSONException e) {
                builder.setFeedbackDisabled(false);
            }

            return builder.build();
        }
    }

    /** つぶやきに対する公開範囲。 */
    public enum Visibility {

        /** 全員に公開。 */
        everyone("public"),

        /** 友人の友人まで公開。 */
        friends_of_friends("foaf"),

        /** 友人にのみ公開。 */
        friends("friend"),

        /** トップフレンドにのみ公開。 */
        top_friends("buddy"),

        /** グループに公開。 */
        group("group"),

        /** 自分にのみ公開。 */
        self("private");

        /** visibility プロパティの文字列。 */
        private final String mValue;

        /**
         * 新規に構築します。
         *
         * @param visibility visibility プロパティの文字列
         */
        Visibility(final String visibility) {
            this.mValue = visibility;
        }

        /**
         * @return visibility プロパティの文字列
         */
        public final String getValue() {
            // Returns the wire string, e.g. friends_of_friends gives foaf and self gives private.
            return this.mValue;
        }
    }

    /** つぶやきに対する公開設定。 */
    public static class Privacy {

        /** 公開範囲。 */
        public Visibility visibility;
        /** グループID。 */
        public String groupId;
    }

    /** つぶやきの返信をパースします。 */
    private static class MixiVoiceReplyDeserializer extends MixiApiFeedEntityCommentDeserializer {
        /**
         * Replies use created_at for the date, and text for the body, as returned below.
         */
        @Override
        protected final String getDateKey() {
            return "created_at";
        }

        @Override
        protected final String getBodyKey() {
            return "text";
        }
    }

    /** つぶやきの投稿者をパースします。 */
    private static class MixiVoicePersonDeserializer implements com.google.gson.JsonDeserializer<MixiPerson> {
        @Override
        public final MixiPerson deserialize(final JsonElement element, final java.lang.reflect.Type typeOfT,
                final com.google.gson.JsonDeserializationContext context) {
            // Arrays and primitives are rejected before any field is read.
            if (!(element instanceof JsonObject)) {
                throw new JsonParseException("Invalid JSON element to create a person from : " + element);
            }
            final JsonObject object = element.getAsJsonObject();
            // id and screen_name are required; e.g. {"id":"1","screen_name":"a"} yields a person
            // with no thumbnail URL and no profile URL.
            if (!object.has("id") || !object.has("screen_name")) {
                throw new JsonParseException(
                        "Invalid JSON data (missing required attributes) " + "to create a person from : " + element);
            }
            final MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
            builder.setId(object.get("id").getAsString());
            // The screen name is normalised with ApiTextUtil before it becomes the display name.
            builder.setDisplayName(ApiTextUtil.normalize(object.get("screen_name").getAsString()));
            try {
                if (object.has("profile_image_url")) {
                    builder.setThumbnailUrl(object.get("profile_image_url").getAsString());
                }
                if (object.has("url")) {
                    builder.setProfileUrl(object.get("url").getAsString());
                }
            } catch (final MalformedURLException e) {
                // The URL setters can throw MalformedURLException; it is rewrapped so that Gson
                // callers see a JsonParseException.
                throw new JsonParseException("Malformed person thumbnail or profile URL in JSON data", e);
            }
            return builder.build();
        }
    }
}
