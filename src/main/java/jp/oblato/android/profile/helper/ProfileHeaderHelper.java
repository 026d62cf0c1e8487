/*
 * Fills the profile header from the ProfilePersonalInfoItem in the primary content list. It loads
 * the cover and avatar images and sets the avatar's click handling according to whether the link
 * status is self. onViewReady must run before bindContents, because the cover is looked up in the
 * root view it stores. The static open methods take the helper as an explicit argument, log an
 * event where they track one, and start the matching screen from its context.
 */
package jp.oblato.android.profile.helper;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;

import javax.inject.Inject;

import app.community.click.ActionClickListener;
import app.emoji.HtmlEmojiParser;
import jp.oblato.R;
import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.android.app.community.event.DispatchClickListener;
import jp.oblato.android.app.profile.image.ui.OthersProfileImageShowActivity;
import jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfilePersonalInfoItem;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.api.entity.MixiProfileBackgroundImageEntry;
import jp.oblato.entity.MixiPerson;
import app.myself.MyselfProvider;

public class ProfileHeaderHelper extends ContextHelper {
    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private DateStringHelper mDateStringHelper;
    private View rootView;

    /**
     * Keeps the root view for bindContents.
     */
    public void onViewReady(final LoaderManager loaderManager, final View rootView) {
        final HtmlEmojiParser htmlEmojiParser = new HtmlEmojiParser(getContext2());
        this.rootView = rootView;
    }

    /**
     * Does nothing for a null list, or when no personal info item supplies both person and link
     * status. If several such items exist, the last one wins.
     */
    public void bindContents(final ArrayList<ProfileContentItem> contentList) {
        if (contentList == null) {
            return;
        }
        MixiPerson person = null;
        MixiLinkStatus linkStatus = null;
        MixiProfileBackgroundImageEntry coverImage = null;
        for (ProfileContentItem contentItem : contentList) {
            if (contentItem instanceof ProfilePersonalInfoItem) {
                final ProfilePersonalInfoItem personalInfoItem = (ProfilePersonalInfoItem) contentItem;
                person = personalInfoItem.getPerson();
                linkStatus = personalInfoItem.getLinkStatus();
                coverImage = ((ProfilePersonalInfoItem) contentItem).getBackgroundImage();
            }
        }

        if (person == null || linkStatus == null) {
            return;
        }

        // Background image
        if (coverImage != null) {
            // The cover is found in the stored root view, while the icon and masks are looked up
            // in the activity.
            ImageView cover = rootView.findViewById(R.id.profile_other_header_background);
            mImageLoader.load(cover, coverImage.getUrl());
        }
        // Profile image
        final ImageView iconImage = getActivity().findViewById(R.id.profile_other_header_icon);

        // The avatar shows the alternate placeholder while loading and a default icon on error.
        ImageViewLoader.DisplayOptions avatarOptions = mImageLoader.new DisplayOptions();
        avatarOptions.useAltPlaceholder();
        avatarOptions.setErrorResId(R.drawable.account_icon_man);
        avatarOptions.load(iconImage, person.getProfileImage().getUrl());

        final View iconMask = getActivity().findViewById(R.id.profile_header_icon_mask);
        final View addIcon = getActivity().findViewById(R.id.profile_header_icon_mask_add);
        // On one's own profile, tapping the icon opens image compose, and the mask and add icon
        // are shown over it at 0.8 alpha.
        if (linkStatus.getLinkStatus() == MixiLinkStatus.LinkStatus.self) {
            iconImage.setOnClickListener(v -> openProfileImageCompose(this));
            addIcon.setVisibility(View.VISIBLE);
            iconMask.setVisibility(View.VISIBLE);
            iconMask.setAlpha(0.8f);
            iconMask.setOnClickListener(new ActionClickListener(8, this, person));
        } else {
            // Other profiles hide the mask and clear its listener, so a view bound earlier for the
            // own profile is not left clickable.
            iconImage.setOnClickListener(new DispatchClickListener(this, 2, linkStatus, person));
            addIcon.setVisibility(View.GONE);
            iconMask.setVisibility(View.GONE);
            iconMask.setOnClickListener(null);
        }
    }

    /**
     * Logs a friend or other tap event according to the link status, then opens the image viewer
     * with the person under the extra key "person".
     */
    public static void openProfileImage(final ProfileHeaderHelper _this, final MixiLinkStatus mixiLinkStatus, final MixiPerson person) {
        if (mixiLinkStatus.getLinkStatus() == MixiLinkStatus.LinkStatus.friend) {
            Tracer.getInstance().trackEvent("android.profile.contents.header", "tap_profile_image_friend");
        } else {
            Tracer.getInstance().trackEvent("android.profile.contents.header", "tap_profile_image_other");
        }
        final Intent intent = new Intent(_this.getContext2(), OthersProfileImageShowActivity.class);
        intent.putExtra("person", person);
        _this.getContext2().startActivity(intent);
    }

    /**
     * Opens the cover edit page for the person through ProfileDetailLauncher.
     */
    public static void openCoverEdit(final ProfileHeaderHelper _this, final MixiPerson person) {
        final ProfileDetailLauncher detailLauncher = new ProfileDetailLauncher("https://sns.example/profile_cover.pl?mode=edit");
        detailLauncher.open(_this.getContext2(), person);
    }

    /**
     * Logs the own-profile tap and opens image compose with no extras.
     */
    public static void openProfileImageCompose(final ProfileHeaderHelper _this) {
        Tracer.getInstance().trackEvent("android.profile.contents.header", "tap_profile_image_self");
        final Intent intent = new Intent(_this.getContext2(), ProfileImageComposeActivity.class);
        _this.getContext2().startActivity(intent);
    }
}
