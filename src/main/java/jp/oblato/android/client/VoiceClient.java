/*
 * Builds voice posts and reads voices over one default-account MixiApiClient. postVoice assembles
 * the JSON params, sends them as multipart with the photo when the file exists and as a plain call
 * otherwise, and parses both replies with parseResourceId. Read methods make a MixiVoiceApiClient
 * per call on the shared client. setVoiceLiked posts an empty form body to the favourites URL or
 * its destroy path, and likeVoice wraps it for notifications, turning errors into false.
 */
package jp.oblato.android.client;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.constants.ApiUrls;
import fileutil.IoUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.client.MixiVoiceApiClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.api.entity.MixiVoice;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The upload queue's client for posting voices.
 */
public final class VoiceClient implements Closeable {
    private final MixiApiClient apiClient;

    public VoiceClient(Context context) throws MixiApiAccountNotFoundException {
        this.apiClient = MixiApiClientFactory.createDefault(context);
    }

    /**
     * つぶやきを投稿します。
     *
     * @param text        本文
     * @param photo       添付写真. 無ければ null
     * @param hash        添付写真のハッシュ. 写真のパート名になる
     * @param shareToFeed フィードにも流すとき true
     * @param privacy     公開範囲. null なら既定の公開範囲
     * @param targetId    お題の ID. お題への回答でなければ null
     * @return 投稿したつぶやきのリソースID
     */
    public final String postVoice(String text, File photo, String hash, boolean shareToFeed,
            MixiVoiceApiClient.Privacy privacy, String targetId) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final JSONObject param = new JSONObject();
        try {
            param.put("body", text);
            // share_to_feed is sent as 1 or 0, not as a JSON boolean.
            param.put("share_to_feed", shareToFeed ? 1 : 0);
            // A privacy without a visibility is left out entirely; group_id is added only when
            // non-empty.
            if (privacy != null && privacy.visibility != null) {
                final JSONObject scope = new JSONObject();
                scope.put("name", privacy.visibility.getValue());
                if (!TextUtils.isEmpty(privacy.groupId)) {
                    scope.put("group_id", privacy.groupId);
                }
                param.put("privacy", scope);
            }
            // topic_id is sent only when the voice answers a topic.
            if (targetId != null) {
                param.put("topic_id", targetId);
            }
        } catch (JSONException e) {
            // JSON building errors surface to the caller as a request exception.
            throw new MixiApiRequestException(e);
        }
        // A photo whose file does not exist is dropped, and the voice goes out as text only.
        if (photo != null && photo.exists()) {
            final ArrayList<MixiApiClient.Part> parts = new ArrayList<>();
            // Example: photo IMG.jpg with hash null gives part name IMG.jpg; with hash abc the
            // part is named abc.
            parts.add(new MixiApiClient.FilePart(photo, hash != null ? hash : photo.getName()));
            return this.apiClient.callMultipart("jp.oblato.voice.create", param, parts, VoiceClient::parseResourceId);
        }
        return this.apiClient.call("jp.oblato.voice.create", param, VoiceClient::parseResourceId);
    }

    /**
     * result.status が OK でない応答は失敗とする。
     */
    private static String parseResourceId(JSONObject response) throws MixiApiResponseException {
        final JSONObject result = response.optJSONObject("result");
        // A missing result fails, and a status other than OK fails. A result with no status field
        // passes: {"status":"NG"} throws, while {"info":...} with no status goes on.
        if (result == null || (result.has("status") && !"OK".equals(result.optString("status")))) {
            throw new MixiApiResponseException("voice was not created");
        }
        try {
            // A missing info, object or resource_id raises JSONException, which becomes a response
            // exception.
            return result.getJSONObject("info").getJSONObject("object").getString("resource_id");
        } catch (JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    @Override
    public final void close() {
        IoUtils.closeQuietly(this.apiClient);
    }

    /**
     * マイミクと自分の最新のつぶやきを取得します (新しい順)。ウィジェットが使う。
     *
     * @return つぶやき
     */
    public final ArrayList<MixiVoice> getVoiceList() throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // Uses a fresh PagingOptions with its default values.
        return new MixiVoiceApiClient(this.apiClient).getFriendsTimeline(new MixiVoiceApiClient.PagingOptions());
    }

    /**
     * IDからつぶやきを取得します。
     */
    public final MixiVoice getVoice(String voiceId, MixiVoiceApiClient.PagingOptions options)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        return new MixiVoiceApiClient(this.apiClient).getVoice(voiceId, options);
    }

    /**
     * つぶやきをイイネ! する (liked が false なら取り消す)。どちらも空の本文を POST する。
     */
    public final void setVoiceLiked(String voiceId, boolean liked) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // Example: id 12-34 liked posts to voiceFavoritesUrl + 12-34; unliked posts to
        // voiceFavoritesUrl + destroy/12-34.
        final String url = liked
                ? ApiUrls.voiceFavoritesUrl + voiceId
                : ApiUrls.voiceFavoritesUrl + "destroy/" + voiceId;
        // Both cases send a zero-length form-urlencoded body.
        this.apiClient.postBody(url, RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), ""));
    }

    /**
     * 通知からつぶやきにイイネ! する。つぶやきの ID は "オーナーID-エントリーID"。
     *
     * @return イイネ! できたとき true
     */
    public final boolean likeVoice(FeedResourceId resourceId) {
        try {
            // Example: owner 12 and entry 34 give voice id 12-34.
            setVoiceLiked(resourceId.getOwnerId() + "-" + resourceId.getEntryId(), true);
            return true;
        } catch (MixiApiInvalidRefreshTokenException | MixiApiNetworkException | MixiApiResponseException
                | MixiApiServerException e) {
            // Any API error collapses to false, so the notification caller only sees success or
            // failure.
            return false;
        }
    }

    /**
     * つぶやきへの返信を startIndex から limit 件取得します。
     *
     * @param startIndex 取得開始位置
     * @param limit      件数. 0 以下なら API の既定
     * @param voiceId    つぶやきのリソースID ("voice/オーナーID-エントリーID") か、つぶやきの ID
     * @return 返信
     */
    public final List<MixiFeedEntityComment> getVoicesForUser(int startIndex, int limit, String voiceId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        final MixiVoiceApiClient.PagingOptions options = new MixiVoiceApiClient.PagingOptions();
        options.startIndex = startIndex;
        // The ID is cut after the first slash: voice/12-34 becomes 12-34. A bare 12-34 has no
        // slash, indexOf gives -1, and substring(0) keeps it whole.
        options.count = limit;
        // The replies path takes the voice's ID, "owner-entry": the resource ID without its type.
        return new MixiVoiceApiClient(this.apiClient).getVoices(voiceId.substring(voiceId.indexOf('/') + 1), options);
    }
}
