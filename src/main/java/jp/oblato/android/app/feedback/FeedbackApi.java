/*
 * Fetches the users who left favourite feedback on a feed resource and returns them as
 * MixiPersons. The request's resource id string is parsed, then FeedCommentClient.findFeedbacks is
 * called with the viewer id and optional paging, and each usable item's user goes through
 * toPerson. The client is closed in finally. A null request, an API error or a malformed resource
 * id returns null, and a null item list returns an empty list.
 */
package jp.oblato.android.app.feedback;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import fileutil.IoUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.client.FeedCommentClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.person.ProfileImage;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.entity.MixiPerson;

/**
 * Loads the people who marked a feed resource (named by the request's resource id string) as a
 * favourite, as {@link MixiPerson}s.
 */
public class FeedbackApi {

    /**
     * Log tag for the two failure branches.
     */
    private static final String TAG = "FeedbackApi";

    /**
     * @param context コンテキスト
     * @param request resourceId と viewerId を詰めたリクエスト
     * @param paging  取得範囲. null のときはサーバーの既定の件数
     * @return お気に入りしたユーザーの一覧. 失敗したときは null
     */
    public static ArrayList<MixiPerson> getFavoritePersons(Context context, FeedbackRequest request,
            FeedbackLoader.Paging paging) {
        // Returns null before any client is created, the same value as a failed call.
        if (request == null) {
            return null;
        }
        FeedCommentClient client = null;
        try {
            client = new FeedCommentClient(MixiApiClientFactory.createDefault(context));
            // Paging of offset 20 and limit 10 is sent as 20 and 10; without paging both values
            // are 0.
            final List<MixiFeedbackCollection.Item> items = client.findFeedbacks(
                    FeedResourceId.parse(request.resourceId), request.viewerId,
                    (paging != null) ? paging.offset : 0, (paging != null) ? paging.limit : 0);
            final ArrayList<MixiPerson> persons = new ArrayList<>();
            // An empty list, not null, so callers can tell "no one" apart from a failure.
            if (items == null) {
                return persons;
            }
            for (MixiFeedbackCollection.Item item : items) {
                // Null items and items without a user are dropped, so the result can be shorter
                // than the server's list.
                if (item == null || item.getUser() == null) {
                    continue;
                }
                persons.add(toPerson(item.getUser()));
            }
            return persons;
        } catch (MixiApiException e) {
            Log.e(TAG, "api error", e);
        } catch (ResourceIdFormatException e) {
            // FeedResourceId.parse throws this before any request is made, when the id string is
            // not in the expected format.
            Log.e(TAG, "invalid resource id format: ", e);
        } finally {
            IoUtils.closeQuietly(client);
        }
        return null;
    }

    /**
     * A user that already is a MixiPerson is returned unchanged. Any other user is copied field by
     * field: id, display name, and the profile image URL only when an image exists.
     */
    private static MixiPerson toPerson(MixiPersonCompat user) {
        if (user instanceof MixiPerson) {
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
