/*
 * Loads one page of the members who left feedback on a community board comment. The request's
 * target is read as a board-comment container; its community, board and comment ids, with the page
 * offset and limit, form a newest-first query. A new community client sends the query, and each
 * returned feedback entry is reduced to its user. Once created, the client is closed on every way
 * out of the try.
 */
package jp.oblato.android.app.feedback;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import jp.oblato.android.app.community.entity.BbsCommentContainer;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.client.community.CommunityCommentFeedbackClient;
import jp.oblato.api.entity.MixiFeedbackEntity;
import jp.oblato.api.entity.MixiFeedbackListEntity;
import jp.oblato.api.entity.MixiSortOrder;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import fileutil.IoUtils;

public class BbsCommentFeedbackFetcher implements FeedbackLoader {
    private LegacyCommunityApiFacade client;

    @Override
    public final ArrayList loadFeedbackMembers(Context context, FeedbackRequest request, Paging range) {
        // A null request returns null, the same value the caller gets when the API call fails.
        if (request == null) {
            return null;
        }
        BbsCommentContainer target = (BbsCommentContainer) request.target;
        try {
            this.client = new LegacyCommunityApiFacade(context);
            MixiFeedbackListEntity feedbacks = this.client.fetchFeedbacks(new CommunityCommentFeedbackClient.CommentFeedbackQuery(target.getCommunityId(), target.getBbsId(), target.getBbsComment(), MixiSortOrder.DESC, range.offset, range.limit));
            // The capacity comes from the reported count, but the list is filled from getList, one
            // user per entry.
            ArrayList<MixiPersonCompat> result = new ArrayList<>(feedbacks.getCount());
            for (MixiFeedbackEntity entity : feedbacks.getList()) {
                result.add(entity.getUser());
            }
            IoUtils.closeQuietly(this.client);
            return result;
        } catch (MixiApiAccountNotFoundException e) {
        } catch (MixiApiRequestException e2) {
            Log.e("a", "request exception", e2);
        } catch (MixiApiNetworkException | MixiApiInvalidRefreshTokenException e3) {
        } catch (MixiApiServerException e4) {
            Log.e("a", "server exception", e4);
        } catch (MixiApiResponseException e5) {
            Log.e("a", "response error", e5);
        } catch (Throwable th) {
            // Errors other than the listed API exceptions still close the client and then pass on
            // to the caller.
            IoUtils.closeQuietly(this.client);
            throw th;
        }
        // Each caught API failure, logged or not, ends here and returns null, which the list
        // screen shows as a load failure.
        IoUtils.closeQuietly(this.client);
        return null;
    }
}
