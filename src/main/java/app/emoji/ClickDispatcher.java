/*
 * Routes one View click to one of many screens, renderers or adapters. Each instance stores a
 * target object and an integer kind. onClick casts the target to the type that the kind selects
 * and calls that type's handler. Kinds 0 through 24 each have their own case, and any other value
 * falls to the default branch, which treats the target as a NotificationActivity. Cases 5 and 20
 * build and start an Intent inline instead of delegating. The kind and target are paired once in
 * the constructor and never checked, so a mismatched pair fails with a ClassCastException only
 * when the view is clicked.
 */
package app.emoji;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import jp.oblato.android.app.IntroductionComposeActivity;
import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.android.app.SearchFriendMenuActivity;
import jp.oblato.android.app.commons.view.DateDisplayPicker;
import jp.oblato.android.app.community.JoinCommunityApproval;
import jp.oblato.android.app.community.event.JoinEventFragment;
import jp.oblato.android.app.community.fragments.CommunityBbsFragment;
import jp.oblato.android.app.community.fragments.PostBbsCommentFragment2;
import jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity;
import jp.oblato.android.app.RelationCreateDialogFragment;
import jp.oblato.android.app.message.ui.MessageTimelineActivity;
import jp.oblato.android.app.message.ui.MessageUserPickerActivity;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.photo.PhotoEntryDetailAdapter;
import jp.oblato.android.app.photo.PhotoUploadEntryCommentEditor;
import jp.oblato.android.common.ui.UserPickerFragment;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.profile.renderer.FriendListRenderer;
import jp.oblato.android.profile.renderer.ProfileCommunitiesRenderer;
import jp.oblato.android.sync.MixiContactsSyncSettingActivity;
import jp.oblato.android.widget.emoji.EmojiPaletteFragment;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;

import app.notification.reminder.PelveTraFragment;
import app.community.bbs.BbsBookmarkHelper;
import tutorial.ProfileTutorialFirstDialog;
import review.detail.ReviewDetailAdapter;
import feed.renderer.VoiceFeedRenderer;
import voice.VoiceEntryDetailAdapter;
import app.ui.holder.AlbumCardHolder;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick and must match the runtime type of target for that branch.
     */
    public final int kind;
    public final Object target;

    /**
     * The target comes first and the kind second, the reverse of the field order; nothing
     * validates the pair.
     */
    public ClickDispatcher(Object obj, int k) {
        kind = k;
        target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Each branch does its own cast, so target only has to match the class of the selected
        // handler.
        switch (kind) {
            case 14:
                ((MixiContactsSyncSettingActivity) target).onOkClick(view);
                break;
            case 12:
                FriendListRenderer.openFriendList((FriendListRenderer) target);
                break;
            // The position of default among the cases does not matter: it runs only for a kind
            // with no matching case, such as -1 or 25.
            default:
                NotificationActivity.selectTabFromClick((NotificationActivity) target, view);
                break;
            case 21:
                VoiceFeedRenderer.handleClick((VoiceFeedRenderer) target, view);
                break;
            case 10:
                ((PhotoUploadEntryCommentEditor) target).onAddEmojiClick(view);
                break;
            case 20:
                // Here target is a feed entity rather than a UI object, so the clicked view's
                // context starts the profile screen and passes the actor's id as the member id
                // extra.
                Intent intent = new Intent(view.getContext(), MixiProfileActivity.class);
                intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", ((PelveTraFeedEntity) target).getActor().getId());
                view.getContext().startActivity(intent);
                break;
            case 23:
                ((AlbumCardHolder) target).avatarView.performClick();
                break;
            case 15:
                PelveTraFragment.openAccountCheck((PelveTraFragment) target);
                break;
            case 8:
                PostBbsCommentFragment2.handleClick((PostBbsCommentFragment2) target);
                break;
            case 13:
                ProfileCommunitiesRenderer.openCommunityList((ProfileCommunitiesRenderer) target);
                break;
            case 6:
                JoinEventFragment.openOtherComments((JoinEventFragment) target);
                break;
            case 24:
                JaldaVanEntryDetailActivity.handleClick((JaldaVanEntryDetailActivity) target);
                break;
            case 0:
                EmojiPaletteFragment.finishFromListener((EmojiPaletteFragment) target);
                break;
            case 22:
                VoiceEntryDetailAdapter.refreshVoiceEntry((VoiceEntryDetailAdapter) target);
                break;
            case 18:
                MessageTimelineActivity.hideSheetAndClear((MessageTimelineActivity) target);
                break;
            case 7:
                CommunityBbsFragment.showPrimaryView((CommunityBbsFragment) target);
                break;
            case 9:
                PhotoEntryDetailAdapter.openFavoriteList((PhotoEntryDetailAdapter) target);
                break;
            case 4:
                RelationCreateDialogFragment.submitRelation((RelationCreateDialogFragment) target);
                break;
            case 17:
                ProfileTutorialFirstDialog.showNextStep((ProfileTutorialFirstDialog) target);
                break;
            case 1:
                DateDisplayPicker.showDatePicker((DateDisplayPicker) target);
                break;
            case 16:
                BbsBookmarkHelper.hideGuideAndCreateBookmark((BbsBookmarkHelper) target);
                break;
            case 19:
                ReviewDetailAdapter.clearComments((ReviewDetailAdapter) target);
                break;
            case 3:
                IntroductionComposeActivity.showEmojiPicker((IntroductionComposeActivity) target);
                break;
            case 5: {
                // 宛先を1人だけ選ばせる
                MessageComposeActivity activity = (MessageComposeActivity) target;
                // Opens the user picker for a result with request code 1 and a maximum selection
                // of 1. The outcome is delivered to the activity's onActivityResult under request
                // code 1.
                Intent pickerIntent = new Intent(activity, MessageUserPickerActivity.class);
                pickerIntent.putExtra("jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_MAX_SELECTION", 1);
                activity.startActivityForResult(pickerIntent, 1);
                break;
            }
            case 11: {
                // The target is cast to UserPickerFragment but then used only as a plain Fragment.
                // Its host activity is the Intent context, so the fragment must be attached when
                // the click happens.
                Fragment fragment = (UserPickerFragment) target;
                fragment.startActivity(new Intent(fragment.getActivity(), SearchFriendMenuActivity.class));
                break;
            }
            case 2:
                JoinCommunityApproval.submitApproval((JoinCommunityApproval) target);
                break;
        }
    }
}
