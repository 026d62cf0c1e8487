/*
 * One object that implements several callback interfaces, casting target to whatever type each
 * call expects. kind picks the branch in onAction, parse and onRefresh, and any kind not listed
 * falls to the default branch. onEdit, onDefaultSelected and d cast target without looking at
 * kind. If target does not match the type of the branch taken, the call throws ClassCastException.
 */
package app.callbacks;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.oblato.android.app.check.CheckComposeActivity;
import jp.oblato.android.app.commons.view.CommentThumbnailView;
import jp.oblato.android.app.community.bbs.ViewBbsActivity;
import jp.oblato.android.app.friendlist.ManageFriendGroupActivity;
import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.app.review.ReviewEntryDetailActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.logoff.MixiLogoffTopActivityHelper;
import jp.oblato.api.client.community.BbsFeedbackClient;
import jp.oblato.api.client.community.CommentApiClient;
import jp.oblato.api.client.community.CommunityNotificationClient;
import jp.oblato.api.core.JsonParser;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

import reminder.ReminderController;
import app.visibility.ui.VisibilitySelectorController;

public final class MultiCallbackListener implements SwipeRefreshLayout.OnRefreshListener, CommonStatusViewHelper.ActionListener, VisibilitySelectorController.OnDefaultSelectedListener, e3.b_2, CommentThumbnailView.OnEditListener, JsonParser {
    public final int kind;
    public final Object target;

    public MultiCallbackListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public void onEdit(CommentThumbnailView view) {
        // Passes the compose fragment to its static image-editor setup. The view argument is not
        // used.
        FeedEntityCommentComposeFragment.ensureImageEditorHelper((FeedEntityCommentComposeFragment) this.target);
    }


    @Override
    public void onAction(int state) {
        Object target = this.target;
        // Kinds 1, 4, 5 and 7 have their own branches, and any other kind refreshes the review
        // detail. state is passed on only for 4, 5 and the default.
        switch (kind) {
            case 1:
                ReminderController.onStatusAction((ReminderController) target);
                return;
            case 4:
                PhotoAlbumDetailActivity.onLoadStateChanged((PhotoAlbumDetailActivity) target, state);
                return;
            case 5:
                ViewBbsActivity.handleResultCode((ViewBbsActivity) target, state);
                return;
            case 7:
                ((MixiLogoffTopActivityHelper) target).reload();
                return;
            default:
                ReviewEntryDetailActivity.refreshOnResult((ReviewEntryDetailActivity) target, state);
                return;
        }
    }


    @Override
    public void d(e3.a_2 value) {
        com.google.firebase.crashlytics.a_2.c((com.google.firebase.crashlytics.a_2) target,
                (com.google.firebase.crashlytics.internal.common.w_2) value);
    }


    @Override
    public Object parse(JSONObject json) throws MixiApiResponseException {
        // Kind 8 parses a comment lookup, kind 9 a feedback list, and any other kind the next page
        // of notifications. A MixiApiResponseException from the parser reaches the caller
        // unchanged.
        switch (kind) {
            case 8:
                return CommentApiClient.parseCommentLookup((CommentApiClient) target, json);
            case 9:
                return BbsFeedbackClient.parseFeedbackList((BbsFeedbackClient) target, json);
            default:
                return CommunityNotificationClient.parseNotificationListMore((CommunityNotificationClient) target, json);
        }
    }


    @Override
    public void onDefaultSelected() {
        int noOpCode = CheckComposeActivity.NO_OP_CODE;
        CheckComposeActivity activity = (CheckComposeActivity) this.target;
        // Opens group management for a result. Request code 2 is what the activity's
        // onActivityResult receives.
        activity.startActivityForResult(new Intent(activity, ManageFriendGroupActivity.class), 2);
    }


    @Override
    public void onRefresh() {
        // Kind 0 retries the friend sync in FriendListFragment, and any other kind asks
        // ManageFriendGroupActivity to sync.
        switch (kind) {
            case 0:
                FriendListFragment.onSyncRetryError((FriendListFragment) this.target);
                return;
            default:
                ManageFriendGroupActivity.requestSync((ManageFriendGroupActivity) this.target);
                return;
        }
    }
}
