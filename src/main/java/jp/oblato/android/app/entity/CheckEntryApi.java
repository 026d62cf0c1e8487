/*
 * Fetches one check entry by resource id through a synchronous JSON-RPC lookup call and turns the
 * reply into a MixiCheckItem. getEntry builds the owner, entry and viewer params, sends them with
 * the default client to the resource type's lookup endpoint, and lets the response handler pass
 * the "result" object to parseEntry. The client is closed in finally on every path. A JSON build
 * error or a MixiApiException is logged and returns null.
 */
package jp.oblato.android.app.entity;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import fileutil.IoUtils;
import jp.oblato.api.ResourceId;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiCheckItem;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.entity.MixiPerson;
import rpc.ApiConstants;

/**
 * チェックのエントリーをリソースIDから取得します (jp.oblato.jaldavan.lookup).
 */
public class CheckEntryApi {

    /**
     * Log tag for both failure paths in getEntry.
     */
    private static final String TAG = "CheckEntryApi";

    /**
     * @param context    コンテキスト
     * @param resourceId チェックのリソースID (jaldavan/owner-key)
     * @param viewerId   操作主体のID
     * @return エントリー. 取得できなかったときは null
     */
    public static MixiCheckItem getEntry(Context context, ResourceId resourceId, String viewerId) {
        final JSONObject params = new JSONObject();
        // If put throws, null is returned before any client is created.
        try {
            params.put("owner_id", resourceId.ownerId);
            params.put("id", resourceId.entryId);
            params.put("viewer_id", viewerId);
        } catch (JSONException e) {
            Log.e(TAG, "an error occurred while building json", e);
            return null;
        }
        // Starts as null so that finally can close whatever client was created, including none
        // when createDefault throws.
        MixiApiClient client = null;
        try {
            client = MixiApiClientFactory.createDefault(context);
            // The endpoint is the resource type's API name joined with the method "lookup", so the
            // same code serves every check resource type.
            return client.execute(JsonRpcRequestFactory.createRequestFromJsonObject(
                    ApiConstants.endpoint(resourceId.resourceType.getApiEndpointName(), "lookup"), params,
                    json -> {
                        final JSONObject result = json.optJSONObject("result");
                        // A reply without a "result" object throws here, so parseEntry is never
                        // called on a missing result.
                        if (result == null) {
                            throw new MixiApiResponseException("no result");
                        }
                        return parseEntry(result, resourceId);
                    }));
        } catch (MixiApiException e) {
            // The error is only logged, and control falls through to return null.
            Log.e(TAG, "api error", e);
        } finally {
            IoUtils.closeQuietly(client);
        }
        return null;
    }

    /**
     * lookup の result をエントリーにします.
     * user (id, displayName, thumbnailUrl), body, title, url, image_url, posted_time (ミリ秒),
     * comment_count, favorite_count を読みます。
     */
    static MixiCheckItem parseEntry(JSONObject result, ResourceId resourceId) {
        // Absent string fields become null, and absent posted_time, comment_count and
        // favorite_count become 0. The type is always URL_CHECK, and the entry key comes from the
        // resource id, not from the reply.
        final MixiCheckItem.Builder builder = MixiCheckItem.newBuilder()
                .setTitle(result.optString("title", null))
                .setBody(result.optString("body", null))
                .setUrl(result.optString("url", null))
                .setImageSrc(result.optString("image_url", null))
                .setPostedTime(result.optLong("posted_time"))
                .setType(MixiCheckItem.Type.URL_CHECK)
                .setCommentCount(result.optInt("comment_count"))
                .setFavoriteCount(result.optInt("favorite_count"))
                .setEntryKey(resourceId.entryId);
        final JSONObject user = result.optJSONObject("user");
        final MixiPerson.MixiPersonBuilder person = new MixiPerson.MixiPersonBuilder();
        // With no "user" object, or one without "id", the person id falls back to the resource
        // id's owner id, so the item always carries a user id.
        person.setId((user == null) ? resourceId.ownerId : user.optString("id", resourceId.ownerId));
        if (user != null) {
            person.setDisplayName(user.optString("displayName", null));
            final String thumbnailUrl = user.optString("thumbnailUrl", null);
            // The thumbnail is set only when the reply has one, leaving the builder's own value
            // otherwise.
            if (thumbnailUrl != null) {
                person.setThumbnailUrl(thumbnailUrl);
            }
        }
        builder.setUser(person.build());
        // The finished item is read straight from the builder's item field after setUser.
        return builder.item;
    }
}
