/*
 * Serves as one click listener for many screens. Kind selects a handler and target is cast to the
 * type that handler needs, so the constructor pair must match or the click fails with
 * ClassCastException. Most kinds call a static method on the target's class with the target; kinds
 * 7, 9 and 13 also pass the clicked view, and kinds 20 and 21 forward the click to an avatar view.
 * Kinds with no case, 6 and 14 among them, fall to the default branch, which treats target as a
 * Menu.
 */
package community.ui;

import android.net.Uri;
import android.view.Menu;
import android.view.View;

import app.communication.CommunicationEntryDetailAdapter;
import app.jaldavan.JaldaVanEntryAdapter;
import app.message.thread.StampCategorySheet;
import app.ui.holder.PhotoCardHolder;
import app.ui.holder.VideoCardHolder;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.community.ComposeEventActivity;
import jp.oblato.android.app.community.fragments.CommunityBbsFragment;
import jp.oblato.android.app.community.fragments.PostBbsCommentFragment2;
import jp.oblato.android.app.compose.PhotoComposeFragment;
import jp.oblato.android.app.compose.VoiceComposeFragment;
import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.app.friendlist.FriendPickerActivity;
import jp.oblato.android.app.message.ui.MessageTimelineActivity;
import jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity;
import jp.oblato.android.app.photo.viewer.ImagePageFragment;
import jp.oblato.android.app.review.ReviewEntryDetailActivity;
import jp.oblato.android.common.ActionMenuActivity;
import jp.oblato.android.profile.renderer.FriendListRenderer;
import jp.oblato.android.profile.renderer.ProfileCommunitiesRenderer;
import jp.oblato.android.profile.renderer.ProfileDiaryRenderer;
import jp.oblato.android.profile.renderer.ProfilePersonalActionRenderer;
import jp.oblato.android.util.LinkOpener;
import tutorial.ProfileTutorialProfileDialog;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int kind;
    /**
     * Typed Object so one class can serve every kind; its real type is only checked by the cast at
     * click time.
     */
    public final Object target;

    public ViewClickDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ComposeEventActivity.startContentInput((ComposeEventActivity) this.target);
                return;
            case 1:
                // Only the target is passed; the clicked view is discarded for this and most other
                // kinds.
                CommunicationEntryDetailAdapter.onReplyClick((CommunicationEntryDetailAdapter) this.target);
                return;
            case 2:
                CommunityBbsFragment.showPrimaryView((CommunityBbsFragment) this.target);
                return;
            case 3:
                PostBbsCommentFragment2.submitComment((PostBbsCommentFragment2) this.target);
                return;
            case 4:
                PhotoComposeFragment.onPickPhotoClicked((PhotoComposeFragment) this.target);
                return;
            case 5:
                VoiceComposeFragment.showEmojiKeyboard((VoiceComposeFragment) this.target);
                return;
            case 7:
                ((FullScreenImageViewerActivity) this.target).onShareClick(view);
                return;
            case 8:
                ImagePageFragment.loadImage((ImagePageFragment) this.target);
                return;
            case 9:
                ((ActionMenuActivity) this.target).onSoftKeyClick(view);
                return;
            case 10:
                FriendListRenderer.openSearchFriendMenu((FriendListRenderer) this.target);
                return;
            case 11:
                ProfileCommunitiesRenderer.openCommunitySearch((ProfileCommunitiesRenderer) this.target);
                return;
            case 12:
                ProfilePersonalActionRenderer.openTabs((ProfilePersonalActionRenderer) this.target);
                return;
            case 13:
                // This handler also gets the clicked view as its second argument.
                ProfileDiaryRenderer.onTabsClick((ProfileDiaryRenderer) this.target, view);
                return;
            case 15:
                ProfileTutorialProfileDialog.openProfile((ProfileTutorialProfileDialog) this.target);
                return;
            case 16:
                MessageTimelineActivity.hideSheetAndUpdate((MessageTimelineActivity) this.target);
                return;
            case 17:
                StampCategorySheet.dismissSheet((StampCategorySheet) this.target);
                return;
            case 18:
                ReviewEntryDetailActivity.hideProgressAndRefresh((ReviewEntryDetailActivity) this.target);
                return;
            case 19:
                DiaryEntryDetailActivity.hideProgressAndReload((DiaryEntryDetailActivity) this.target);
                return;
            case 20:
                ((PhotoCardHolder) this.target).avatarView.performClick();
                return;
            case 21:
                ((VideoCardHolder) this.target).avatarView.performClick();
                return;
            case 22:
                JaldaVanEntryAdapter.clearSelectedComment((JaldaVanEntryAdapter) this.target);
                return;
            default:
                int unset = FriendPickerActivity.UNSET;
                ((Menu) this.target).performIdentifierAction(R.id.MenuItemSubmitPickUser, 0);
                return;
        }
    }
}
