/*
 * Supplies the members who gave feedback on a profile image. If the request's target already
 * carries its members, they are copied and returned with no network call. Otherwise the image is
 * looked up again by owner id and image name through a profile-image client, and its members are
 * copied from the fresh result. Handled failures give null.
 */
package jp.oblato.android.app.feedback;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import fileutil.IoUtils;
import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.entity.MixiProfileImageFeedback;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class ProfileImageFeedbackLoader implements FeedbackLoader {

    @Override
    public final ArrayList loadFeedbackMembers(Context context, FeedbackRequest req, Paging paging) {
        MixiProfileImageApiClient client = null;
        // The request target must be a MixiProfileImageFeedback, or this cast throws.
        MixiProfileImageFeedback target = (MixiProfileImageFeedback) req.target;
        if (target.getFeedbackMembers() != null) {
            return new ArrayList<>(target.getFeedbackMembers());
        } else {
            try {
                client = MixiProfileImageApiClient.createFromContext(context);
                target = client.lookupFeedbackByViewer(target.getOwnerId(), target.getImageName());
                // Returning a new ArrayList means edits to the result do not reach the entity's
                // own member collection.
                return new ArrayList<>(target.getFeedbackMembers());
            } catch (MixiApiNetworkException e) {
                Log.e("j", "server error: ", e);
            } catch (MixiApiServerException e) {
                Log.e("j", "server error: ", e);
            } catch (MixiApiAccountNotFoundException e) {
            } catch (MixiApiResponseException e) {
                Log.e("j", "response error: ", e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                Log.e("j", "invalid refresh token: ", e);
            } catch (MixiApiRequestException e) {
                Log.e("j", "request error: ", e);
            } catch (IllegalAccessException e) {
                Log.e("j", "internal error: ", e);
            } finally {
                // Closes the client whether the lookup succeeded or threw; it stays null if the
                // client could not be created.
                IoUtils.closeQuietly(client);
            }
            return null;
        }
    }
}
