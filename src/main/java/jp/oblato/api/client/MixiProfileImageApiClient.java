/*
 * Client for profile images and the feedback on them, over one MixiApiConnection. Feedback
 * creation, deletion, listing and viewer lookup go out as jp.oblato JSON-RPC calls. Their
 * responses are read from result.entry or result.entries with a shared camel-case Gson. Image
 * fetch, listing, privacy change, deletion and upload build REST URLs under PROFILE_IMAGE_BASE_URL
 * with Uri.Builder and use the connection's get, put, post and delete. ProfileImageListParser is
 * also reached from ProfileImageListResponseParser, and close() closes the connection.
 */
package jp.oblato.api.client;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import config.ApiEndpoints;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiConnection;
import jp.oblato.api.core.MixiApiConnectionFactory;
import jp.oblato.api.entity.MixiProfileImage;
import jp.oblato.api.entity.MixiProfileImageFeedback;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerEntityConflictException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * プロフィール画像API クライアント
 */
public final class MixiProfileImageApiClient implements Closeable {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Built once and shared by parseProfileImageFeedback and ProfileImageListParser, which reaches
     * it through getGson.
     */
    private static final Gson gson = MixiGsonFactory.createCamelCase().create();
    private final MixiApiConnection requestClient;

    public MixiProfileImageApiClient(final MixiApiConnection connection) {
        this.requestClient = connection;
    }

    /**
     * Public and static so it can serve as the parser for lookupFeedbackByViewer. The response is
     * reparsed from its text, and the object at result.entry is mapped to MixiProfileImageFeedback
     * by Gson. A missing result or entry becomes MixiApiResponseException.
     */
    public static MixiProfileImageFeedback parseProfileImageFeedback(final JSONObject apiResponse)
            throws MixiApiResponseException {
        try {
            final JSONObject result = new JSONObject(apiResponse.toString());
            final JSONObject entry = result.getJSONObject("result").getJSONObject("entry");
            return gson.fromJson(entry.toString(), MixiProfileImageFeedback.class);
        } catch (final JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: ", e);
        }
    }

    /**
     * The returned client holds the connection the factory builds from the context, and its
     * close() closes that connection.
     */
    public static MixiProfileImageApiClient createFromContext(final Context context) {
        final MixiApiConnection connection = MixiApiConnectionFactory.create(context);
        return new MixiProfileImageApiClient(connection);
    }

    /**
     * Package-private access point through which the nested parser reaches the shared Gson.
     */
    static Gson getGson() {
        return gson;
    }

    /**
     * プロフィール画像にフィードバックする.
     *
     * @param optImageEntyId 画像エントリID
     * @param from           フィードバック
     * @return フィードバック要求に成功した場合に true
     */
    public boolean createFeedback(final int optImageEntyId, final String from)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException, IllegalAccessException {

        // A null or empty from is rejected with IllegalArgumentException before any JSON is built,
        // so no request is sent.
        if (TextUtils.isEmpty(from)) {
            throw new IllegalArgumentException();
        }

        final JSONObject postData = new JSONObject();
        try {
            // The entry id is sent as a JSON number.
            postData.put("image_entry_id", optImageEntyId);
            postData.put("from", from);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while building json: ", e);
        }

        final JsonRpcRequest<Boolean> request;
        try {
            request = new JsonRpcRequest<Boolean>(
                    "jp.oblato.profile.image.feedback.create",
                    postData,
                    new GenericResponseParser(4)
            );
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
        return requestClient.callJsonRpc(request);
    }

    /**
     * プロフィール画像のフィードバック内容を削除する.
     *
     * @param optImageEntyId 画像エントリID
     * @param from           フィードバック
     * @return フィードバック削除要求に成功した場合に true
     */
    public boolean deleteFeedback(final int optImageEntyId, final String from)
            throws MixiApiInvalidRefreshTokenException,
                MixiApiNetworkException, MixiApiRequestException,
                MixiApiResponseException, MixiApiServerException, IllegalAccessException {
        // Same guard and payload as createFeedback; only the RPC method name differs.
        if (TextUtils.isEmpty(from)) {
            throw new IllegalArgumentException();
        }

        final JSONObject postData = new JSONObject();
        try {
            postData.put("image_entry_id", optImageEntyId);
            postData.put("from", from);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while building json: ", e);
        }

        final JsonRpcRequest<Boolean> request;
        try {
            request = new JsonRpcRequest<Boolean>(
                    "jp.oblato.profile.image.feedback.delete",
                    postData,
                    new GenericResponseParser(4)
            );
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
        return requestClient.callJsonRpc(request);
    }

    /**
     * プロフィール画像を削除する.
     *
     * @param imageId 画像名
     */

    public void deleteImage(final String imageId) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // The @me and @self segments are appended as already encoded, so they stay literal.
        // appendPath percent-encodes the image id, so "a/b" becomes the single segment a%2Fb.
        final Uri.Builder builder = Uri.parse(ApiEndpoints.PROFILE_IMAGE_BASE_URL).buildUpon();
        builder.appendEncodedPath("@me");
        builder.appendEncodedPath("@self");
        builder.appendPath(imageId);
        final String url = builder.build().toString();
        // The DELETE response is not inspected.
        requestClient.delete(url);
    }

    /**
     * プロフィール画像についたフィードバック一覧を取得する.
     *
     * @param optTargetId ユーザID(int)
     * @return 結果
     */
    public PagedResult<MixiProfileImageFeedback> findProfileImages(
            final int optTargetId)
            throws MixiApiInvalidRefreshTokenException,
                MixiApiNetworkException, MixiApiRequestException,
                MixiApiResponseException, MixiApiServerException, IllegalAccessException {
        // Unlike the feedback calls, the payload carries only target_id.
        final JSONObject params = new JSONObject();
        try {
            params.put("target_id", optTargetId);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while building json: ", e);
        }
        final JsonRpcRequest<PagedResult<MixiProfileImageFeedback>> request;
        try {
            request = new JsonRpcRequest<PagedResult<MixiProfileImageFeedback>>(
                    "jp.oblato.profile.image.find",
                    params,
                    json -> {
                        // A JSONException from a malformed response is turned into
                        // MixiApiResponseException inside the lambda, so the parser reports it as
                        // a response error rather than a request error.
                        try {
                            return ProfileImageListParser.parseFeedbackList(json.toString());
                        } catch (final JSONException e) {
                            throw new MixiApiResponseException("an error occurred while parsing json: ", e);
                        }
                    }
            );
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
        return requestClient.callJsonRpc(request);
    }

    /**
     * パラメータ無し（自分自身）でプロフィール画像についたフィードバック一覧を取得する
     *
     * @return 結果
     */

    public PagedResult<MixiProfileImageFeedback> findSelfImages()
            throws MixiApiInvalidRefreshTokenException,
                MixiApiNetworkException, MixiApiRequestException,
                MixiApiResponseException, MixiApiServerException, IllegalAccessException {
        final JsonRpcRequest<PagedResult<MixiProfileImageFeedback>> request;
        try {
            // Same parsing as findProfileImages, but with an empty params object because the
            // target is the caller.
            request = new JsonRpcRequest<PagedResult<MixiProfileImageFeedback>>(
                    "jp.oblato.profile.image.findSelf",
                    new JSONObject(),
                    json -> {
                        try {
                            return ProfileImageListParser.parseFeedbackList(json.toString());
                        } catch (final JSONException e) {
                            throw new MixiApiResponseException("an error occurred while parsing json: ", e);
                        }
                    }
            );
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
        return requestClient.callJsonRpc(request);
    }

    /**
     * プロフィール画像を取得する.
     *
     * @param userId  ユーザID
     * @param imageId 画像ID
     * @return プロフィール画像
     */
    public MixiProfileImage getProfileImage(final String userId, final String imageId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {

        final Uri.Builder builder = Uri.parse(ApiEndpoints.PROFILE_IMAGE_BASE_URL).buildUpon();
        // userId is appended unencoded, so it must already be a valid path segment, while imageId
        // is encoded. Uri.Builder keeps path and query apart, so appending imageId after the query
        // still puts it in the path: base/userId/@self/imageId, followed by the fields query.
        builder.appendEncodedPath(userId);
        builder.appendEncodedPath("@self");
        builder.appendQueryParameter("fields", "@all");
        builder.appendPath(imageId);
        final String url = builder.build().toString();
        ProfileImageEntryParser profileImageEntryParser = new ProfileImageEntryParser();
        // ProfileImageEntryParser builds the image from the top-level entry object of the
        // response.
        final MixiProfileImage result = requestClient.get(url, profileImageEntryParser);
        return result;
    }

    /**
     * プロフィール画像に対する投票を取得する
     *
     * @param optImageEntryId 対象ID
     * @param imageName       画像名
     * @return 結果
     */
    public MixiProfileImageFeedback lookupFeedbackByViewer(final int optImageEntryId, final String imageName)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException, IllegalAccessException {
        // A null or empty image name fails with IllegalArgumentException before the request is
        // built.
        if (TextUtils.isEmpty(imageName)) {
            throw new IllegalArgumentException();
        }

        final JSONObject postData = new JSONObject();
        try {
            // The entry id is sent under target_id, alongside image_name.
            postData.put("target_id", optImageEntryId);
            postData.put("image_name", imageName);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while building json: ", e);
        }

        final JsonRpcRequest<MixiProfileImageFeedback> request;
        try {
            request = new JsonRpcRequest<MixiProfileImageFeedback>(
                    "jp.oblato.profile.image.lookupByViewer",
                    postData,
                    MixiProfileImageApiClient::parseProfileImageFeedback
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
     * プロフィール画像一覧を取得する.
     *
     * @return プロフィール画像一覧
     */
    public PagedResult<MixiProfileImage> listProfileImages(final String userId) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        final Uri.Builder builder = Uri.parse(ApiEndpoints.PROFILE_IMAGE_BASE_URL).buildUpon();
        builder.appendEncodedPath(userId);
        builder.appendEncodedPath("@self");
        builder.appendQueryParameter("fields", "@all");
        // Asks for up to 100 images without a start index, so a call returns one page. The paging
        // values come from the response through parseImageList.
        builder.appendQueryParameter("count", "100");
        final String url = builder.build().toString();
        ProfileImageListResponseParser profileImageListResponseParser = new ProfileImageListResponseParser();
        final PagedResult<MixiProfileImage> result = requestClient.get(url, profileImageListResponseParser);
        return result;
    }

    /**
     * プロフィール画像のプライバシーを変更する。
     *
     * @return 応答の id（無い場合は null）
     */
    public String setImagePrivacy(final String imageId, final Privacy privacy, final boolean makePrimary)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerEntityConflictException,
            MixiApiServerException {
        final Uri.Builder builder = Uri.parse(ApiEndpoints.PROFILE_IMAGE_BASE_URL).buildUpon();
        builder.appendEncodedPath("@me");
        builder.appendEncodedPath("@self");
        builder.appendPath(imageId);
        final String url = builder.build().toString();
        final JSONObject json = new JSONObject();
        try {
            // At least one change is required: null privacy together with makePrimary false is
            // rejected. This throw is not a JSONException, so it passes the catch below unchanged.
            if (privacy == null && !makePrimary) {
                throw new MixiApiRequestException("both privacy and primary value cannot be null");
            }
            if (privacy != null) {
                // The Privacy constants are lower-case, so toString yields everyone or friends as
                // sent.
                json.put("privacy", privacy.toString());
            }
            if (makePrimary) {
                // primary is only ever sent as the string true, and makePrimary false omits the
                // key. For example, friends with false sends {"privacy":"friends"}, and null with
                // true sends {"primary":"true"}.
                json.put("primary", String.valueOf(makePrimary));
            }
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing JSON");
        }

        try {
            final MixiApiConnection connection = requestClient;
            final String jsonString = json.toString();
            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonString);

            final String content = connection.put(url, requestBody);
            final JSONObject result = new JSONObject(content);
            // Returns the id only when the response has one; otherwise the method falls through to
            // null. A response that is not a JSON object becomes MixiApiResponseException.
            if (result.has("id")) {
                return result.getString("id");
            }
        } catch (final JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing JSON");
        }

        return null;
    }

    /**
     * プロフィール画像を追加する。
     */
    public void uploadImage(final Privacy accessLevel, final File image, final String imageType)
            throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // A null type fails with IllegalArgumentException and a null privacy with
        // MixiApiRequestException, both before anything is sent.
        if (imageType == null) {
            throw new IllegalArgumentException();
        }
        if (accessLevel == null) {
            throw new MixiApiRequestException("you should specify privacy value");
        }
        final Uri.Builder builder = Uri.parse(ApiEndpoints.PROFILE_IMAGE_BASE_URL).buildUpon();
        builder.appendEncodedPath("@me");
        builder.appendEncodedPath("@self");
        // Privacy travels as a query parameter, while the file is the whole request body, typed by
        // imageType.
        builder.appendQueryParameter("privacy", accessLevel.toString());
        final Uri uri = builder.build();
        final RequestBody requestBody = RequestBody.create(MediaType.parse(imageType), image);
        final String content = requestClient.post(uri.toString(), requestBody);
        // A null response is treated as a finished upload.
        if (content == null) {
            return;
        }

        try {
            // A non-null response must parse as a JSON object. Otherwise the upload is reported as
            // a response error, even though the POST completed.
            final JSONObject jsonObject = new JSONObject(content);
            jsonObject.optString("id");
        } catch (final JSONException e) {
            throw new MixiApiResponseException("unexpected formatted json");
        }
    }

    /**
     * アップロードキューからプロフィール画像を追加する。画像は JPEG に整形済みのもの。
     * hash はアップロード前に計算されたファイルのハッシュで、ここでは送らない。
     */
    public void uploadProfileImage(final Privacy accessLevel, final File image, final String hash)
            throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The file is always sent with the image/jpeg type.
        uploadImage(accessLevel, image, "image/jpeg");
    }

    /**
     * The constant names are the exact lower-case values that toString sends to the API.
     */
    public enum Privacy {
        everyone, friends
    }

    public final static class ProfileImageListParser {
        public static PagedResult<MixiProfileImageFeedback> parseFeedbackList(final String json)
                throws JSONException {
            final JSONObject result = new JSONObject(json);
            // Every entry in result.entries forms one page: the array length is used as both total
            // and count, with start 0. For example, 5 entries give PagedResult(0, 5, 5, data).
            final JSONArray list = result.getJSONObject("result").getJSONArray("entries");
            final int total = list.length();

            // The anonymous TypeToken subclass keeps the generic List element type, so Gson builds
            // MixiProfileImageFeedback objects rather than plain maps.
            final Type type = new com.google.gson.reflect.TypeToken<List<MixiProfileImageFeedback>>() {
            }.getType();
            final List<MixiProfileImageFeedback> data = getGson().fromJson(list.toString(), type);
            return new PagedResult<>(0, total, total, data);
        }

        public static PagedResult<MixiProfileImage> parseImageList(final String json) throws JSONException {
            final JSONObject jsonResponse = new JSONObject(json);
            // Paging values are read as strings and parsed to int. For example, totalResults
            // "250", startIndex "1" and itemsPerPage "100" give PagedResult(1, 250, 100,
            // images), in the order start, total, count, items. A non-numeric value throws
            // NumberFormatException rather than JSONException.
            final int total = Integer.parseInt(jsonResponse.getString("totalResults"));
            final int start = Integer.parseInt(jsonResponse.getString("startIndex"));
            final int count = Integer.parseInt(jsonResponse.getString("itemsPerPage"));
            final JSONArray entries = jsonResponse.getJSONArray("entry");

            final List<MixiProfileImage> images = new ArrayList<>();
            // Each entry object is passed whole to the MixiProfileImage constructor; an element
            // that is not an object throws JSONException.
            for (int i = 0; i < entries.length(); i++) {
                final JSONObject entry = entries.getJSONObject(i);
                images.add(new MixiProfileImage(entry));
            }

            final PagedResult<MixiProfileImage> result = new PagedResult<>(start, total, count, images);
            return result;
        }
    }
}
