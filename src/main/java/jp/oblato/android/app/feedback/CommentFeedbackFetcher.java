/*
 * Lists the users who left feedback on a comment without any network call, reading the feedback
 * items that the comment entity already carries.
 */
package jp.oblato.android.app.feedback;

import android.content.Context;

import java.util.ArrayList;

import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;

public class CommentFeedbackFetcher implements FeedbackLoader {
    @Override
    public final ArrayList loadFeedbackMembers(Context context, FeedbackRequest request, Paging range) {
        if (request == null) {
            return null;
        }
        MixiCommentEntity comment = (MixiCommentEntity) request.target;
        // The context and the paging range are ignored, so every call returns the whole embedded
        // list.
        ArrayList<MixiPersonCompat> result = new ArrayList<>(comment.getFeedbackCount());
        for (MixiFeedbackCollection.Item i : comment.getFeedbackList()) {
            result.add(i.getUser());
        }
        return result;
    }
}
