/*
 * Loads the users who left feedback on a feed resource, one page at a time, through a comment
 * client built on the default API client for the context. The request's resource id is parsed, and
 * the cursor and page window are passed through. Each returned item is reduced to its user. Any
 * handled failure yields null, and the finally block closes the client whether the call succeeded
 * or failed.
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
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class FeedResourceLoader implements FeedbackLoader {

    @Override
    public final ArrayList loadFeedbackMembers(Context context, FeedbackRequest target, Paging paging) {
        // A null request gives null before any client is made.
        if (target == null)
            return null;
        FeedCommentClient client = null;
        try {
            MixiApiClient apiClient = MixiApiClientFactory.createDefault(context);
            client = new FeedCommentClient(apiClient);
            FeedResourceId feedId = FeedResourceId.parse(target.resourceId);
            // With no paging, offset and limit both go out as 0.
            List<MixiFeedbackCollection.Item> mixiFeedbacks = client.findFeedbacks(feedId, target.cursor, ((paging != null) ? paging.offset : 0), ((paging != null) ? paging.limit : 0));
            ArrayList result = new ArrayList<>();
            // Null items are skipped, so the result may be shorter than the page that came back.
            for (MixiFeedbackCollection.Item item : mixiFeedbacks) {
                if (item == null) {
                    continue;
                }
                result.add(item.getUser());
            }
            return result;
        } catch (MixiApiAccountNotFoundException e) {
        } catch (MixiApiResponseException e) {
            // Every listed failure except a missing account is logged before the null return.
            Log.e("g", "response error", e);
        } catch (MixiApiServerException e) {
            Log.e("g", "server error", e);
        } catch (MixiApiNetworkException e) {
            Log.e("g", "network error", e);
        } catch (MixiApiRequestException e) {
            Log.e("g", "request error", e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            Log.e("g", "invalid refresh token", e);
        } catch (ResourceIdFormatException e) {
            Log.e("g", "malformed resource id", e);
        } finally {
            // Runs on success and failure alike; client is still null here if creating the API
            // client failed.
            IoUtils.closeQuietly(client);
        }
        return null;
    }
}
