/*
 * Routes callbacks from many interfaces to static handlers on other classes. Within each
 * interface, callbackType chooses the handler, and target supplies the object passed to it. The
 * constructor stores both values, and each interface method casts target to the type its chosen
 * branch expects. Methods with a switch send every unlisted type to a default branch, so a target
 * of the wrong type for that branch fails with a ClassCastException instead of being ignored.
 */
package app.callbacks;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ScheduledFuture;

import app.notification.reminder.BlueReminderFragment;
import app.notification.status.UnreadListener;
import app.sync.SyncGuard;
import app.task.AsyncResultTask;
import jp.oblato.R;
import jp.oblato.android.app.commons.view.CommentThumbnailView;
import jp.oblato.android.app.community.BbsCommentActivity;
import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.app.home.campaign.CampaignFragment;
import jp.oblato.android.app.photo.PhotoEntryDetailActivity;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.common.webview.MixiLoginCookieFetcher;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.api.client.MixiPhotoAlbumApiClient;
import jp.oblato.api.client.MessageApiClient;
import jp.oblato.api.client.CommentedEntriesClient;
import jp.oblato.api.client.community.CommentApiClient;
import jp.oblato.api.client.community.CommunityNotificationClient;
import jp.oblato.api.core.JsonParser;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

/**
 * Shared callback implementation; callbackType selects the target and action of each callback.
 */
public final class SwitchingCallback implements CommonStatusViewHelper.ActionListener, SyncGuard.GuardedWork,
        OnCompleteListener, AsyncResultTask.Callback2, SwipeRefreshLayout.OnRefreshListener,
        CommentThumbnailView.OnDeleteListener, JsonParser, UnreadListener
{
    /**
     * Cast on each call to the type the chosen branch requires, with no check beforehand.
     */
    public final Object target;
    public final int callbackType;

    /**
     * The target comes first in the argument order, then the type.
     */
    public SwitchingCallback(Object obj, int i)
    {
        this.callbackType = i;
        this.target = obj;
    }

    /**
     * Passes the string before the integer, the reverse of this method's own parameter order.
     */
    @Override
    public final void onUnreadChanged(int i, String str)
    {
        BlueReminderFragment.onUnreadChanged((BlueReminderFragment) this.target, str, i);
    }

    @Override
    public final void onAction(int i)
    {
        Object obj = this.target;
        switch (this.callbackType)
        {
            // Case 0 repeats MutualFriendListFragment's retry: on action 1 it adds the banner
            // again and restarts its friend loader with an empty Bundle, and other actions do
            // nothing.
            case 0:
                MutualFriendListFragment mutualFriendListFragment = (MutualFriendListFragment) obj;
                if (i == 1)
                {
                    BannerViewUtils.addBannerView((ViewGroup) mutualFriendListFragment.getView());
                    LoaderManager.getInstance(mutualFriendListFragment).initLoader(R.id.loader_id_others_mutual_friend, new Bundle(), mutualFriendListFragment);
                    return;
                }
                return;
            // Every other type forwards the action code to BbsCommentActivity.handleResultCode.
            default:
                BbsCommentActivity.handleResultCode((BbsCommentActivity) obj, i);
                return;
        }

    }

    /**
     * Any deletion clears the attached photo in the compose fragment held as target, whatever the
     * type.
     */
    @Override
    public final void onDelete(CommentThumbnailView commentThumbnailView)
    {
        FeedEntityCommentComposeFragment.clearAttachedPhoto((FeedEntityCommentComposeFragment) this.target);
    }

    @Override
    public final Object execute()
    {
        int i = this.callbackType;
        // Type 2 returns the value of a() on the target; any other type calls c on it and returns
        // null.
        if (i != 2)
        {
            com.google.android.datatransport.runtime.scheduling.jobscheduling.l_2.c(
                    (com.google.android.datatransport.runtime.scheduling.jobscheduling.l_2) this.target);
            return null;
        }
        return ((com.google.android.datatransport.runtime.scheduling.persistence.d_2) this.target).a();
    }

    @Override
    public final Object parse(JSONObject jSONObject) throws MixiApiResponseException
    {
        // Types 11 to 14 each pick one API client's parser, and any other type uses the community
        // notification parser.
        switch (this.callbackType)
        {
            case 11:
                return CommentedEntriesClient.parseEntries((CommentedEntriesClient) this.target, jSONObject);
            case 12:
                return MessageApiClient.parseThreadLookupResult((MessageApiClient) this.target, jSONObject);
            case 13:
                return MixiPhotoAlbumApiClient.parseAlbumList((MixiPhotoAlbumApiClient) this.target, jSONObject);
            case 14:
                return CommentApiClient.parseCommentCollection((CommentApiClient) this.target, jSONObject);
            default:
                return CommunityNotificationClient.parseNotificationList((CommunityNotificationClient) this.target, jSONObject);
        }
    }

    @Override
    public final void onResult(Object obj)
    {
        Object obj2 = this.target;
        switch (this.callbackType)
        {
            case 7:
                CampaignFragment.loadUrlOrReload((CampaignFragment) obj2, (MixiLoginCookieFetcher.LoginCookieResult) obj);
                return;
            default:
                // For every type except 7, the target is a WebView: a non-null uri from the cookie
                // result is loaded, and otherwise the current page reloads.
                Uri uri = ((MixiLoginCookieFetcher.LoginCookieResult) obj).uri;
                WebView webView = (WebView) obj2;

                // A NullPointerException thrown by either call is dropped, and the callback just
                // returns.
                try
                {
                    if (uri != null)
                    {
                        webView.loadUrl(uri.toString());
                    }
                    else
                    {
                        webView.reload();
                    }
                }
                catch (NullPointerException e)
                {
                }
                return;
        }
    }

    /**
     * Ignores callbackType: whichever task completes, the future in target is cancelled without
     * being interrupted if it is already running.
     */
    @Override
    public final void onComplete(Task task)
    {
        ((ScheduledFuture) this.target).cancel(false);
    }

    @Override
    public final void onRefresh()
    {
        // Type 9 reloads a photo entry, type 17 a diary entry, and any other type a voice entry.
        switch (this.callbackType)
        {
            case 9:
                PhotoEntryDetailActivity.reloadEntry((PhotoEntryDetailActivity) this.target);
                return;
            case 17:
                DiaryEntryDetailActivity.requestReload((DiaryEntryDetailActivity) this.target);
                return;
            default:
                VoiceEntryDetailActivity.reloadVoice((VoiceEntryDetailActivity) this.target);
                return;
        }
    }

}
