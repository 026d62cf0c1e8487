/*
 * Sends a friend invitation for a queued item and reports the outcome as an integer status.
 * doUpload passes the item's target id, message, group id and source to an UploadAndNotifyClient,
 * and returns 1 when that call returns true and 0 otherwise. Network and server failures return 2,
 * and the other caught failures return 0. For a response failure, the exception message is checked
 * for known rejection codes, and a matching localized message is stored on the item. The client is
 * closed quietly on every path, including when its constructor throws.
 */
package app.uploader;

import android.content.res.Resources;
import android.util.Log;
import android.util.Pair;

import jp.oblato.android.R;
import jp.oblato.android.client.UploadAndNotifyClient;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.FriendInvitationPostItem;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import fileutil.IoUtils;

public class FriendInvitationUploader extends PostUploadHandler {
    @Override
    public final int getTitleRes() {
        return R.string.friend_invitation_post_complete;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources resources, BasePostItem postItem, boolean contentVisible) {
        return new Pair<>(resources.getString(R.string.friend_invitation_post_failed), postItem.getDescription());
    }

    @Override
    public final int getIconRes() {
        return R.string.friend_invitation_post_in_progress;
    }

    @Override
    public final int doUpload(QueuedUploaderService usingService, BasePostItem postItem, UploadProgressListener alternativeSchedulerFactor) {
        FriendInvitationPostItem invitationPostItem = (FriendInvitationPostItem) postItem;
        // Starts as null so that the finally block can close it quietly even if construction
        // fails.
        UploadAndNotifyClient uploadAndNotifyClient = null;
        try {
            uploadAndNotifyClient = new UploadAndNotifyClient(usingService);
            boolean invited = uploadAndNotifyClient.uploadAndNotify(invitationPostItem.getTargetId(), invitationPostItem.getMessage(), invitationPostItem.getGroupId(), invitationPostItem.getSource());
            return invited ? 1 : 0;
        } catch (MixiApiRequestException ex) {
            Log.e("j", "request error", ex);
            return 0;
        } catch (MixiApiNetworkException ex) {
            Log.e("j", "network error", ex);
            return 2;
        } catch (MixiApiInvalidRefreshTokenException ex) {
            Log.e("j", "invalid refresh token", ex);
            return 0;
        } catch (MixiApiServerException ex) {
            Log.e("j", "server error", ex);
            return 2;
        } catch (MixiApiResponseException responseException) {
            Log.e("j", "response error", responseException);
            // show a specific reason for known rejections
            if (responseException.getMessage() != null) {
                if (responseException.getMessage().contains("already_friend")) {
                    invitationPostItem.setErrorMessage(usingService.getString(R.string.friend_invitation_post_error_already_friend));
                } else if (responseException.getMessage().contains("friend_limit_exceeded")) {
                    invitationPostItem.setErrorMessage(usingService.getString(R.string.friend_invitation_post_error_exceeds_limit));
                } else if (responseException.getMessage().contains("requester_and_friend_are_equal")) {
                    invitationPostItem.setErrorMessage(usingService.getString(R.string.friend_invitation_post_error_self));
                }
            }
            return 0;
        } catch (MixiApiAccountNotFoundException ex) {
            // A missing account returns 0 without logging, unlike the other failures.
            return 0;
        } finally {
            IoUtils.closeQuietly(uploadAndNotifyClient);
        }
    }

}
