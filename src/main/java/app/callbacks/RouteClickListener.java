/*
 * Maps each action code to one click handler on the stored target, using its own set of codes 0 to
 * 25. Case 0 reaches GroupNameDialog.saveGroupName, which repeats its own length check. Cases 16
 * and 20 start a profile screen and a user picker directly, and cases 24 and 25 forward the click
 * to a card holder's avatar view. The target's type must match the case or the cast fails on
 * click, and codes outside the list go to FeliCaTouch.onCancel.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.actions.ButtonPanelHelper;
import community.bbs.CommunityBbsViewHelper;
import app.community.bbs.BbsBookmarkHelper;
import app.ui.holder.LinkCardHolder;
import app.ui.holder.MediaOnlyHolder;
import message.thread.ThreadListFragment;
import tutorial.ProfileTutorialBackDialog;
import review.detail.ReviewDetailAdapter;
import app.notification.reminder.PelveTraFragment;
import voice.VoiceEntryDetailAdapter;
import jp.oblato.android.app.commons.view.CommentThumbnailView;
import jp.oblato.android.app.community.ViewCommunityBgPreviewActivity;
import jp.oblato.android.app.community.event.EventMenuFragment;
import jp.oblato.android.app.community.event.EventTopFragment;
import jp.oblato.android.app.community.fragments.PostBbsCommentFragment2;
import jp.oblato.android.app.compose.DiaryComposeFragment;
import jp.oblato.android.app.felica.FeliCaTouch;
import jp.oblato.android.app.message.ui.MessageUserPickerActivity;
import jp.oblato.android.app.photo.PhotoCreateAlbumActivity;
import jp.oblato.android.app.photo.PhotoUploadEntryCommentEditor;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewerActivity;
import jp.oblato.android.authenticator.views.EyeConEditText;
import jp.oblato.android.common.widget.ThumbnailView;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.profile.helper.ProfileHeaderHelper;
import jp.oblato.android.profile.renderer.ProfilePersonalActionRenderer;
import jp.oblato.entity.MixiPerson;

public final class RouteClickListener implements View.OnClickListener {
    /**
     * Object cast in the chosen case; its runtime type must match the case for action.
     */
    public final Object target;
    /**
     * Chooses the case in onClick and is fixed at construction.
     */
    public final int action;

    public RouteClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }
    


    @Override
    public final void onClick(View v) {
       switch (action) {
           // Same save path as the create button in GroupNameDialog, including its check that the
           // name is at most 15 characters.
           case 0: GroupNameDialog.saveGroupName((GroupNameDialog) target); break;
           case 1: ((UpdateGroupDialogFragment) target).dismiss(); break;
           case 2: EyeConEditText.togglePasswordVisibility((EyeConEditText) target); break;
           case 3: CommentThumbnailView.notifyDelete((CommentThumbnailView) target); break;
           // Closes the preview without setting a result, unlike DialogClickListener case 5, which
           // sets RESULT_OK first.
           case 4: ((ViewCommunityBgPreviewActivity) target).finish();break;
           case 5: EventMenuFragment.openEventTop((EventMenuFragment) target); break;
           case 6: EventTopFragment.refreshEvent((EventTopFragment) target); break;
           case 7: PostBbsCommentFragment2.submitComment((PostBbsCommentFragment2) target); break;
           case 8: DiaryComposeFragment.requestImagePermission((DiaryComposeFragment) target); break;
           case 9: ((PhotoCreateAlbumActivity) target).onAddEmojiClick(v); break;
           case 10: PhotoUploadEntryCommentEditor.finishWithResult((PhotoUploadEntryCommentEditor) target); break;
           case 11: ThumbnailView.removeImage((ThumbnailView) target); break;
           case 12: ProfileHeaderHelper.openProfileImageCompose((ProfileHeaderHelper) target); break;
           case 13: ProfilePersonalActionRenderer.openIntroduction((ProfilePersonalActionRenderer) target); break;
           case 14: CommunityBbsViewHelper.jumpToBbsDetail((CommunityBbsViewHelper) target); break;
           case 15: PelveTraFragment.onUpdateNotificationClicked((PelveTraFragment) target); break;
           // Passes the whole MixiPerson under EXTRA_PERSON, so MixiPerson has to be Parcelable or
           // Serializable for this putExtra overload to apply.
           case 16: final MixiPerson person = (MixiPerson) target; Intent intent_16 = new Intent(v.getContext(), MixiProfileActivity.class);intent_16.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", person);v.getContext().startActivity(intent_16); break;
           case 17: BbsBookmarkHelper.hideGuide((BbsBookmarkHelper) target); break;
           case 18: ProfileImageViewerActivity.openFavoriteList((ProfileImageViewerActivity) target); break;
           case 19: ProfileTutorialBackDialog.finishToProfile((ProfileTutorialBackDialog) target); break;
           // Started through the fragment rather than its activity, so the result with request
           // code 1 is delivered to the fragment's onActivityResult.
           case 20:  final ThreadListFragment fragment_20 = (ThreadListFragment) target; Intent intent_20 = new Intent(fragment_20.getActivity(), MessageUserPickerActivity.class);fragment_20.startActivityForResult(intent_20, 1); break;
           case 21: ButtonPanelHelper.onSecondButtonClick((ButtonPanelHelper) target);break;
           case 22: ReviewDetailAdapter.openFavoriteList((ReviewDetailAdapter) target); break;
           case 23: VoiceEntryDetailAdapter.openFavoriteList((VoiceEntryDetailAdapter) target); break;
           case 24: MediaOnlyHolder mediaHolder = (MediaOnlyHolder) target; mediaHolder.avatarView.performClick(); break;
           // Same avatar forwarding as NavigationClickListener case 18 for a LinkCardHolder
           // target.
           case 25: LinkCardHolder linkHolder = (LinkCardHolder) target; linkHolder.avatarView.performClick(); break;

           // Any action not listed, negative or over 25, ends here and casts the target to
           // FeliCaTouch.
           default: ((FeliCaTouch) target).onCancel(v);break;
       }
    }
}
