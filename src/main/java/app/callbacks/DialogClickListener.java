/*
 * Routes a click to one of many unrelated handlers, chosen by the integer action code fixed at
 * construction and applied to the target object stored with it. Each case casts target to the type
 * that case expects, so code and target must be paired correctly, or the cast throws
 * ClassCastException when the click happens. Most cases call a static or instance method on the
 * target. A few build an Intent from the clicked view's context to open a profile screen, a
 * barcode scan or a friend picker. Any code not listed falls to the default, which treats target
 * as a NotificationActivity.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

import app.actions.ButtonPanelHelper;
import feed.renderer.GoogleAdFeedRenderer;
import community.compose.ComposePhotoHelper;
import app.diary.DiaryDetailAdapter;
import app.ui.holder.VideoCardHolder;
import app.photoalbum.feed.PhotoAlbumDetailAdapter;
import tutorial.ProfileTutorialImageDialog;
import app.notification.reminder.PelveTraFragment;
import jp.oblato.android.R;
import jp.oblato.android.app.community.EventCommentListActivity;
import jp.oblato.android.app.community.ViewCommunityBgPreviewActivity;
import jp.oblato.android.app.community.event.EventMenuFragment;
import jp.oblato.android.app.community.event.EventTopFragment;
import jp.oblato.android.app.community.event.LeaveEventFragment;
import jp.oblato.android.app.connect.QRCodeFriendConnectActivity;
import jp.oblato.android.app.friendlist.FriendGroupInfoActivity;
import jp.oblato.android.app.friendlist.FriendPickerActivity;
import jp.oblato.android.app.message.ui.MessageThreadFragment;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.photo.PhotoCreateAlbumActivity;
import jp.oblato.android.app.photo.PhotoUploadEntryCommentEditor;
import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewerActivity;
import jp.oblato.android.common.widget.ThumbnailView;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.entity.MixiPerson;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Picks the case in onClick; it is final, so one instance always runs the same handler.
     */
    public final int action;
    /**
     * Object the chosen case casts and acts on; its runtime type has to match what the case for
     * action expects.
     */
    public final Object target;

    public DialogClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
       switch (action) {
           case 0: ((GroupNameDialog) target).dismiss();break;
           case 1: com.google.android.material.datepicker.r_2.z((com.google.android.material.datepicker.r_2) target);break;
           case 2: PhotoAlbumDetailActivity.hideLoadingAndRefresh((PhotoAlbumDetailActivity) target);break;
           case 3: PhotoAlbumDetailAdapter.reloadAlbum((PhotoAlbumDetailAdapter) target); break;
           case 4: EventCommentListActivity.scrollToLatest((EventCommentListActivity) target);break;
           // setResult comes before finish so the RESULT_OK is in place when the activity closes
           // and its result is delivered to the caller.
           case 5: final ViewCommunityBgPreviewActivity previewActivity = (ViewCommunityBgPreviewActivity) target;
                   previewActivity.setResult(Activity.RESULT_OK);
                   previewActivity.finish(); break;
           case 6: EventMenuFragment.showNormalView((EventMenuFragment) target); break;
           case 7:EventTopFragment.createEventInterest((EventTopFragment) target); break;
           case 8: LeaveEventFragment.openOtherComments((LeaveEventFragment) target); break;
           case 9: ((PhotoCreateAlbumActivity) target).onCancelButtonClick(v); break;
           case 10: ((PhotoUploadEntryCommentEditor) target).onRequestSpeechRecognitionClick(v); break;
           case 11: ThumbnailView.openSelector((ThumbnailView) target); break;
           // Opens the profile by member id alone, read from the MixiPerson; case 25 instead puts
           // the whole MixiPersonCompat under a different extra key. The clicked view's context
           // starts the activity.
           case 12: final MixiPerson person = (MixiPerson) target; Intent intent_12 = new Intent(v.getContext(), MixiProfileActivity.class);intent_12.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", person.getId());v.getContext().startActivity(intent_12); break;
           case 13: PelveTraFragment.scrollToTop((PelveTraFragment) target); break;
           case 14: ProfileImageComposeActivity.clickAddImage((ProfileImageComposeActivity) target); break;
           case 15: ProfileImageViewerActivity.loadCanFeedback((ProfileImageViewerActivity) target); break;
           case 16: ComposePhotoHelper.onPhotoButtonClick((ComposePhotoHelper) target); break;
           // Simulates a click on the target view, so that view's own listener runs as if it had
           // been tapped.
           case 17: ((View) target).performClick(); break;
           case 18: ProfileTutorialImageDialog.onSkip((ProfileTutorialImageDialog) target); break;
           // Starts a ZXing scan hosted by the activity; the scan result comes back to that
           // activity through its activity result callback.
           case 19: final QRCodeFriendConnectActivity qrActivity = (QRCodeFriendConnectActivity) target; IntentIntegrator integrator = new IntentIntegrator(qrActivity);integrator.initiateScan(); break;
           case 20: MessageThreadFragment.openGroupInfo((MessageThreadFragment) target); break;
           // Fires the MenuItemSubmitPickUser item as if the user had chosen it; 0 means no extra
           // perform flags.
           case 21: Menu menu = (Menu) target; menu.performIdentifierAction(R.id.MenuItemSubmitPickUser, 0); break;
           case 22: ButtonPanelHelper.onFirstButtonClick((ButtonPanelHelper) target);break;
           case 23: DiaryDetailAdapter.openFavoriteList((DiaryDetailAdapter) target); break;
           case 24: GoogleAdFeedRenderer.onAdClick((GoogleAdFeedRenderer) target); break;
           case 25: final MixiPersonCompat person_25 = (MixiPersonCompat) target; Intent intent_25 = new Intent(v.getContext(), MixiProfileActivity.class);intent_25.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", person_25);v.getContext().startActivity(intent_25); break;
           case 26: VideoCardHolder videoHolder = (VideoCardHolder) target; videoHolder.avatarView.performClick(); break;
           // Request code 1 is how the activity tells the friend picker's result apart when it
           // returns.
           case 27: final FriendGroupInfoActivity activity = (FriendGroupInfoActivity) target; activity.startActivityForResult(new Intent(activity, FriendPickerActivity.class), 1); break;
           // Every action value not matched above, including negatives and values over 27, lands
           // here and casts target to NotificationActivity.
           default: ((NotificationActivity) target).onClosePreferenceGuidanceClick(v); break;
       }
    }
}
