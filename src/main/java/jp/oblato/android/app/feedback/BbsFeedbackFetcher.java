/*
 * Loads one page of the members who left feedback on a community board itself. The request's
 * target is read as board info; its community and board ids, with the page offset and limit, form
 * a newest-first inbox-feedback query. Each returned entry is reduced to its user. The client
 * field is created on demand, and is closed and cleared on every path out of the try, so the next
 * call starts with a new client.
 */
package jp.oblato.android.app.feedback;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.client.community.BbsFeedbackClient;
import jp.oblato.api.entity.MixiFeedbackEntity;
import jp.oblato.api.entity.MixiFeedbackListEntity;
import jp.oblato.api.entity.MixiSortOrder;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import fileutil.IoUtils;

public class BbsFeedbackFetcher implements FeedbackLoader {
    private LegacyCommunityApiFacade client;

    @Override
    public final ArrayList loadFeedbackMembers(Context context, FeedbackRequest request, Paging range) {
        if (request == null) {
            return null;
        }
        BbsInfo target = (BbsInfo) request.target;
        try {
            // A client left in the field would be reused, but each call sets the field back to
            // null, so normally a new one is made here.
            if (this.client == null) {
                this.client = new LegacyCommunityApiFacade(context);
            }
            MixiFeedbackListEntity feedbacks = this.client.fetchInboxFeedbacks(new BbsFeedbackClient.BbsFeedbackQuery(target.getCommunityId(), target.getBbsId(), MixiSortOrder.DESC, range.offset, range.limit));
            ArrayList<MixiPersonCompat> result = new ArrayList<>(feedbacks.getCount());
            for (MixiFeedbackEntity entity : feedbacks.getList()) {
                result.add(entity.getUser());
            }
            IoUtils.closeQuietly(this.client);
            // Clearing the field stops the null check on the next call from reusing this closed
            // client.
            this.client = null;
            return result;
        } catch (MixiApiAccountNotFoundException e) {
        } catch (MixiApiRequestException e2) {
            Log.e("b", "request exception", e2);
        } catch (MixiApiNetworkException | MixiApiInvalidRefreshTokenException e3) {
        } catch (MixiApiServerException e4) {
            Log.e("b", "server exception", e4);
        } catch (MixiApiResponseException e5) {
            Log.e("b", "response error", e5);
        } catch (Throwable th) {
            IoUtils.closeQuietly(this.client);
            this.client = null;
            throw th;
        }
        IoUtils.closeQuietly(this.client);
        // Caught API failures also clear the field before returning null.
        this.client = null;
        return null;
    }
}
