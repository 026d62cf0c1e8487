/*
 * Fetches the comments on a post through a JSON-RPC comment.find call, sent to the endpoint named
 * by the post's resource type. Each returned comment entity is converted into a
 * MixiFeedEntityComment. getComments builds the parameters from the request and the optional
 * paging, runs one call on a new API client closed in finally, and returns null on bad input or an
 * API error. toPerson turns each comment author into a MixiPerson.
 */
package jp.oblato.android.app.comment;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import fileutil.IoUtils;
import jp.oblato.android.app.comment.param.CommentListOption;
import jp.oblato.android.app.comment.param.CommentListRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.person.ProfileImage;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.entity.MixiPerson;
import rpc.ApiConstants;

/**
 * 投稿 (リソースID) へのコメント一覧を、種別ごとの comment.find で取得します.
 */
public class CommentListApi {

    private static final String TAG = "CommentListApi";

    /** comment.find の結果の型 */
    private static final class CommentEntityListType extends TypeToken<List<MixiCommentEntity>> {
    }

    /**
     * @return コメント一覧 (古い順、reverse なら新しい順). 失敗したときは null
     */
    public static List<MixiFeedEntityComment> getComments(Context context, CommentListRequest request,
            CommentListOption option) {
        // A missing request or resource id returns null, the same as a failure, before any client
        // is created.
        if (request == null || request.resourceId == null) {
            return null;
        }
        final JSONObject params = new JSONObject();
        try {
            params.put("owner_id", request.resourceId.ownerId);
            params.put("id", request.resourceId.entryId);
            params.put("viewer_id", request.viewerId);
            if (option != null) {
                params.put("offset", option.offset);
                // A limit of 0 or less is left out; for example, limit 0 with offset 20 sends only
                // the offset.
                if (option.limit > 0) {
                    params.put("limit", option.limit);
                }
                // Only descending order is ever sent; reverse false sends no order key at all.
                if (option.reverse) {
                    params.put("order", "desc");
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "an error occurred while building json", e);
            return null;
        }
        MixiApiClient client = null;
        try {
            client = MixiApiClientFactory.createDefault(context);
            // The TypeToken subclass supplies the full List<MixiCommentEntity> type, which a plain
            // class literal cannot carry.
            final List<MixiCommentEntity> entities = client.execute(JsonRpcRequestFactory.<List<MixiCommentEntity>>createRequestFromJson(
                    ApiConstants.endpoint(request.resourceId.resourceType.getApiEndpointName(), "comment.find"),
                    params, new CommentEntityListType().getType()));
            final List<MixiFeedEntityComment> comments = new ArrayList<>();
            // A null result counts as success with no comments, so the caller gets an empty list,
            // not null.
            if (entities == null) {
                return comments;
            }
            for (MixiCommentEntity entity : entities) {
                // Null entries are skipped, so the returned list can be shorter than the reply.
                if (entity == null) {
                    continue;
                }
                final MixiFeedEntityComment.Builder builder = MixiFeedEntityComment.getBuilder();
                builder.setId(entity.getId());
                builder.setText(entity.getBody());
                builder.setCreatedAt(new Date(entity.getPostedTime()));
                builder.setUser(toPerson(entity.getUser()));
                comments.add(builder.build());
            }
            return comments;
        } catch (MixiApiException e) {
            // Only MixiApiException is caught; it is logged, the client is still closed, and
            // control falls through to the null return.
            Log.e(TAG, "api error", e);
        } finally {
            IoUtils.closeQuietly(client);
        }
        return null;
    }

    /**
     * Returns the user itself when it is null or already a MixiPerson. Otherwise it copies the id,
     * the display name and, if a profile image exists, its URL as the thumbnail into a new
     * MixiPerson.
     */
    public static MixiPerson toPerson(MixiPersonCompat user) {
        if (user == null || user instanceof MixiPerson) {
            return (MixiPerson) user;
        }
        final MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(user.getId());
        builder.setDisplayName(user.getDisplayName());
        final ProfileImage image = user.getProfileImage();
        if (image != null) {
            builder.setThumbnailUrl(image.getUrl());
        }
        return builder.build();
    }
}
