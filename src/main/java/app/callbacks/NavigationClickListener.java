/*
 * Dispatches a click to one handler picked by the action code given at construction, casting the
 * stored target to the type that code expects. Most cases call a method on the target. Cases 18
 * and 19 forward the click to a card holder's avatar view. Case 11 builds a web address from a
 * fixed base plus a from_official_app query parameter and opens it. A target of the wrong type
 * throws ClassCastException on click, and codes outside 0 to 20 fall to the default, which treats
 * the target as a NotificationActivity.
 */
package app.callbacks;

import android.net.Uri;
import android.view.View;

import app.drawer.renderer.AccountGroupInfoRenderer;
import app.ui.holder.AlbumCardHolder;
import app.ui.holder.LinkCardHolder;
import tutorial.ProfileTutorialImageDialog;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.ProfileImageUploadActivity;
import jp.oblato.android.app.community.JoinCommunityFooterFragment;
import jp.oblato.android.app.community.event.EventMenuFragment;
import jp.oblato.android.app.community.view.renderer.AnnouncementRenderer;
import jp.oblato.android.app.compose.VoiceComposeFragment;
import jp.oblato.android.app.friendlist.ManageFriendGroupActivity;
import jp.oblato.android.app.home.swipejack.MixiSwipeJackFragment;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.photo.PhotoCreateAlbumActivity;
import jp.oblato.android.app.photo.PhotoEntryDetailAdapter;
import jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity;
import jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity;
import jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity;
import jp.oblato.android.logoff.MixiLogoffTopActivity;
import jp.oblato.android.profile.renderer.ProfileDiaryRenderer;
import jp.oblato.android.profile.renderer.ProfilePersonalActionRenderer;
import jp.oblato.android.profile.wall.MixiWallActivity;
import jp.oblato.android.util.LinkOpener;

public  final class NavigationClickListener implements View.OnClickListener {
    /**
     * Selects the case in onClick; being final, it never changes for this instance.
     */
    public final int action;
    /**
     * Object cast in the chosen case; its runtime type must match that case.
     */
    public final Object target;
    
    public NavigationClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: FriendListFragment.onRequestFriendsClick((FriendListFragment) target); break;
            case 1: JoinCommunityFooterFragment.onJoinButtonClicked((JoinCommunityFooterFragment) target); break;
            case 2: CommunicationEntryDetailActivity.dismissLoadingAndRefresh((CommunicationEntryDetailActivity) target); break;
            case 3: ((ProfileImageUploadActivity) target).onOkClick(v); break;
            case 4: EventMenuFragment.showAlternateView((EventMenuFragment) target); break;
            case 5: AnnouncementRenderer.openAnnouncementList((AnnouncementRenderer) target); break;
            case 6: VoiceComposeFragment.openPhotoPicker((VoiceComposeFragment) target); break;
            // Unlike most cases, this handler also receives the clicked view.
            case 7: MixiSwipeJackFragment.onBalloonClicked((MixiSwipeJackFragment) target, v); break;
            case 8: ((PhotoCreateAlbumActivity) target).onOkButtonClick(v); break;
            case 9: PhotoEntryDetailAdapter.refreshComments((PhotoEntryDetailAdapter) target); break;
            case 10: ((FullScreenImageViewerActivity) target).onSaveClick(v);break;
            case 11:
                final MixiLogoffTopActivity logoffActivity = (MixiLogoffTopActivity) target;
                // buildUpon keeps the fixed base, and appendQueryParameter encodes and adds the
                // LOGOFF_TOP source name as from_official_app.
                Uri.Builder builder = Uri.parse("https://social.example/register.pl").buildUpon();
                builder.appendQueryParameter("from_official_app", MixiAnalyticFrom.LOGOFF_TOP.toString());
                final Uri uri = builder.build();
                LinkOpener.openUrlFrom(logoffActivity, uri, null);
                break;
            case 12: ProfilePersonalActionRenderer.openWall((ProfilePersonalActionRenderer) target); break;
            case 13: ProfileDiaryRenderer.openDiaryCompose((ProfileDiaryRenderer) target); break;
            case 14: AccountGroupInfoRenderer.openMultiAccountPromotion((AccountGroupInfoRenderer) target); break;
            case 15: MixiWallActivity.openCompose((MixiWallActivity) target); break;
            case 16: ProfileImageComposeActivity.trackTabSelection((ProfileImageComposeActivity) target); break;
            case 17: ProfileTutorialImageDialog.openImageCompose((ProfileTutorialImageDialog) target); break;
            // Forwards to the avatar view's own listener, so tapping the card does what tapping
            // the avatar does.
            case 18: LinkCardHolder linkHolder = (LinkCardHolder) target; linkHolder.avatarView.performClick(); break;
            case 19: AlbumCardHolder albumHolder = (AlbumCardHolder) target; albumHolder.avatarView.performClick(); break;
            case 20: ManageFriendGroupActivity.showCreateGroupOrWarn((ManageFriendGroupActivity) target); break;
            // Any unmatched action, negative or over 20, ends here with the target cast to
            // NotificationActivity.
            default: ((NotificationActivity) target).onPreferenceGuidanceClick(v);
        }
    }
}
