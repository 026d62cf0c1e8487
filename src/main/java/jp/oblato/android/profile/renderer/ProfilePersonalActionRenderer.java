/*
 * Renders the profile header row: name, a status line of gender, age and region, last login,
 * birthday notice, self-introduction, avatar, and a row of action buttons. Which buttons show
 * depends on how the viewer is linked to the profile owner. onBindItem re-registers an app bar
 * offset listener on every bind, while onPostBindItem skips all other work when the holder already
 * holds this item's unique id. Static helpers carry out the button actions, such as opening edit
 * or detail pages, adding a friend, composing a message, or scrolling the list to a section, and
 * they record tracking events. The nested enum turns a link status into a set of button
 * visibilities.
 */
package jp.oblato.android.profile.renderer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.stetho.R;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.community.click.ActionClickListener;
import app.friendrequest.FriendRequestDialogFragment;
import app.profile.tracing.LinkStatusTracer;
import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfilePersonalInfoItem;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.profile.helper.ProfileDetailLauncher;
import jp.oblato.android.profile.helper.ProfileImageAnimationController;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.RecyclerScrollHelper;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.entity.MixiPerson;

public class ProfilePersonalActionRenderer extends ProfileContentRenderer {

    /**
     * Cached values() array, so fromLinkStatus can scan it without allocating on each bind.
     */
    private static final ProfilePersonalActionItemVisibility[] VISIBILITIES = ProfilePersonalActionItemVisibility.values();
    @Inject
    private DateStringHelper mDateStringHelper;
    @Inject
    private ProfileImageAnimationController mAnimationController;
    @Inject
    private ProfileContentManager mProfileContentManager;
    /**
     * The offset listener currently added to the app bar, kept so bindHeader can remove it before
     * adding the next one.
     */
    private ProfileAppBarOffsetListener mOffsetListener;

    /**
     * The text view is always made visible: a non-empty aboutMe is shown with the normal read-more
     * label, while null or empty binds an empty string with the "none" label. The click listener
     * is recreated with the current person on each call.
     */
    private void bindAboutMe(ProfilePersonalViewHolder holder, ProfilePersonalInfoItem item) {
        MixiPerson mixiPerson = item.getPerson();
        holder.aboutMeText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mixiPerson.getAboutMe())) {
            MixiTextUtils.setExpandableText(getContext(), holder.aboutMeText, mixiPerson.getAboutMe(),
                    R.string.person_profile_introduce_read_more);
        } else {
            MixiTextUtils.setExpandableText(getContext(), holder.aboutMeText, "", R.string.person_profile_introduce_read_more_none);
        }
        holder.aboutMeText.setOnClickListener(new PersonalActionClickListener(this, mixiPerson, 1));
    }

    /**
     * The status line joins the parts that are present with " | ": a gender label only for MALE or
     * FEMALE (any other value adds nothing), the formatted age when non-null, and the region when
     * location and region are both set. For example FEMALE with only a region gives "<female
     * label> | <region>", and with no parts the line is an empty string.
     */
    private void bindBasicInfo(ProfilePersonalViewHolder holder, ProfilePersonalInfoItem item) {
        MixiPerson mixiPerson = item.getPerson();
        holder.nameText.setText(getNameFormatter().toSpanned(mixiPerson.getDisplayName(), false));
        List<String> temp = new ArrayList<>();
        if (mixiPerson.getGender() != null) {
            if (mixiPerson.getGender() == MixiPerson.Gender.MALE) {
                temp.add(getContext().getString(R.string.person_profile_gender_male));
            } else if (mixiPerson.getGender() == MixiPerson.Gender.FEMALE) {
                temp.add(getContext().getString(R.string.person_profile_gender_female));
            }
        }
        if (mixiPerson.getAge() != null) {
            temp.add(getContext().getString(R.string.profile_header_age_text_format, mixiPerson.getAge()));
        }
        if (mixiPerson.getLocation() != null && mixiPerson.getLocation().getRegion() != null) {
            temp.add(mixiPerson.getLocation().getRegion());
        }
        String activityStatus = TextUtils.join(" | ", temp);
        holder.statusText.setText(activityStatus);
        // A null from formatLastLogin hides the line; otherwise it is shown with the formatted
        // text, set each time because holders are recycled.
        String lastLogin = mDateStringHelper.formatLastLogin(mixiPerson.getLastLogin());
        if (lastLogin != null) {
            holder.lastLoginText.setText(lastLogin);
            holder.lastLoginText.setVisibility(View.VISIBLE);
        } else {
            holder.lastLoginText.setVisibility(View.GONE);
        }
    }

    /**
     * A negative index from the content list means the section is absent, and the method returns
     * without scrolling. Otherwise the app bar is expanded first, then the activity's layout
     * manager scrolls to that index. The cast requires the host activity to be
     * MixiProfileActivity.
     */
    private void scrollToTab(ProfileRendererType type) {
        int position = mProfileContentManager.getContentList().indexOf(type);
        if (position < 0) {
            return;
        }
        MixiProfileActivity mixiProfileActivity = (MixiProfileActivity) getActivity();
        AppBarLayout appBarLayout = mixiProfileActivity.findViewById(R.id.app_bar);
        appBarLayout.setExpanded(true);
        LinearLayoutManager layoutManager = mixiProfileActivity.getLayoutManager();
        RecyclerScrollHelper.scrollToPosition(getContext(), layoutManager, position);
    }

    /**
     * Opens the edit page for the person through ProfileDetailLauncher with an explicit page
     * address, then records the tap under the action-area category.
     */
    public static void openEditProfile(ProfilePersonalActionRenderer renderer, MixiPerson person) {
        new ProfileDetailLauncher("https://sns.example/edit_profile.pl").open(renderer.getContext(), person);
        Tracer.getInstance().trackEvent("android.profile.actionarea", "tap_edit_profile");
    }

    /**
     * Scrolls to the wall section, records a general tap event, then records one more event whose
     * label LinkStatusTracer picks from the self, friend and other labels using the manager's
     * current link status.
     */
    public static void openWall(ProfilePersonalActionRenderer renderer) {
        renderer.scrollToTab(ProfileRendererType.WALL);
        Tracer.getInstance().trackEvent("android.profile.actionarea", "tap_wall_item");
        LinkStatusTracer.traceLinkStatus(
                "android.profile.actionarea",
                "tap_wall_self",
                "tap_wall_friend",
                "tap_wall_other",
                renderer.mProfileContentManager.getLinkStatus());
    }

    /**
     * Returns without acting or tracking when either the signed-in person or the target is null.
     * If both persons have equal isU18 values, the add-friend page opens with the target's id as
     * the "id" query parameter. If the values differ, a FriendRequestDialogFragment is shown with
     * both persons as arguments.
     */
    public static void addFriend(ProfilePersonalActionRenderer renderer, MixiPerson person) {
        final MixiPerson self = renderer.getMyself();
        if (self == null || person == null) {
            return;
        }
        if (self.isU18().equals(person.isU18())) {
            Uri uri = Uri.parse("https://sns.example/add_friend.pl")
                    .buildUpon()
                    .appendQueryParameter("id", person.getId())
                    .build();
            LinkOpener.openUrl(renderer.getActivity(), uri);
        } else {
            FriendRequestDialogFragment dialogFragment = new FriendRequestDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("requester", self);
            args.putParcelable("recipient", person);
            dialogFragment.setArguments(args);
            // Showing the dialog requires the host to be a FragmentActivity for its support
            // fragment manager; the tap event below is recorded in both branches.
            dialogFragment.show(((FragmentActivity) renderer.getActivity()).getSupportFragmentManager(), "dialog");
        }
        Tracer.getInstance().trackEvent("android.profile.actionarea", "tap_add_friend");
    }

    /**
     * Starts the compose screen with ACTION_SENDTO and the person as an extra. A birthday event is
     * recorded only when the birthday is non-null and isCelebratedWithin(0) is true, then a
     * link-status event is always recorded.
     */
    public static void openMessageCompose(ProfilePersonalActionRenderer renderer, MixiPerson person) {
        Intent intent = new Intent(renderer.getContext(), MessageComposeActivity.class);
        intent.setAction(Intent.ACTION_SENDTO);
        intent.putExtra("person", person);
        renderer.getActivity().startActivity(intent);
        MixiPerson.Birthday birthday = person.getBirthday();
        if (birthday != null && birthday.isCelebratedWithin(0)) {
            Tracer.getInstance().trackEvent("android.profile.birthday",
                    "tap_message_item");
        }
        LinkStatusTracer.traceLinkStatus(
                "android.profile.actionarea",
                "tap_message_self",
                "tap_message_friend",
                "tap_message_other",
                renderer.mProfileContentManager.getLinkStatus());
    }

    public static void openIntroduction(ProfilePersonalActionRenderer renderer) {
        renderer.scrollToTab(ProfileRendererType.INTRODUCTION);
        Tracer.getInstance().trackEvent("android.profile.actionarea", "tap_introduction");
    }

    /**
     * Only scrolls to the TABS section; unlike the other section buttons, no tracking event is
     * recorded.
     */
    public static void openTabs(ProfilePersonalActionRenderer renderer) {
        renderer.scrollToTab(ProfileRendererType.TABS);
    }

    /**
     * Opens the detail page with the launcher's default target and records the event under the
     * contents-header category rather than the action area.
     */
    public static void openSelfIntroduction(ProfilePersonalActionRenderer renderer, MixiPerson person) {
        new ProfileDetailLauncher().open(renderer.getContext(), person);
        LinkStatusTracer.traceLinkStatus(
                "android.profile.contents.header",
                "tap_self_introduction_self",
                "tap_self_introduction_friend",
                "tap_self_introduction_other",
                renderer.mProfileContentManager.getLinkStatus());
    }

    static ProfileImageAnimationController getAnimationController(ProfilePersonalActionRenderer renderer) {
        return renderer.mAnimationController;
    }

    /**
     * Returns the shared cached array, which fromLinkStatus scans.
     */
    static ProfilePersonalActionItemVisibility[] getVisibilities() {
        return VISIBILITIES;
    }

    /**
     * Removing the earlier listener before adding a new one leaves at most one listener from this
     * renderer on the app bar across rebinds. The avatar's alpha is restored from the animation
     * controller: 1.0 when it reports the image visible, otherwise 0.0.
     */
    protected final void bindHeader(ItemViewHolder viewHolder) {
        ProfilePersonalViewHolder holder = (ProfilePersonalViewHolder) viewHolder;
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.app_bar);
        if (mOffsetListener != null) {
            appBarLayout.removeOnOffsetChangedListener(mOffsetListener);
        }
        mOffsetListener = new ProfileAppBarOffsetListener(this, holder);
        appBarLayout.addOnOffsetChangedListener(mOffsetListener);
        holder.profileImage.setAlpha(mAnimationController.isProfileImageVisible() ? 1.0f : 0.0f);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.person_profile_row_personal_action;
    }

    @Override
    protected final ItemViewHolder createHolder(View view) {
        ProfilePersonalViewHolder holder = new ProfilePersonalViewHolder(view);
        holder.addFriendButton = view.findViewById(R.id.profile_action_area);
        holder.introductionButton = view.findViewById(R.id.profile_action_introduction);
        holder.messageButton = view.findViewById(R.id.profile_action_message);
        holder.editButton = view.findViewById(R.id.profile_action_edit);
        holder.listButton = view.findViewById(R.id.profile_action_list);
        holder.wallButton = view.findViewById(R.id.profile_action_wall);
        holder.nameText = view.findViewById(R.id.profile_name);
        holder.statusText = view.findViewById(R.id.profile_status);
        holder.lastLoginText = view.findViewById(R.id.profile_last_online);
        holder.aboutMeText = view.findViewById(R.id.profile_self_introduction);
        holder.profileImage = view.findViewById(R.id.profile_image);
        holder.birthdayText = view.findViewById(R.id.profile_birthday_text);
        holder.birthdayIcon = view.findViewById(R.id.profile_birthday_icon);
        return holder;
    }

    @Override
    protected final void onBindItem(int position, ItemViewHolder holder, Object data) {
        ProfileContentItem profileContentItem = (ProfileContentItem) data;
        bindHeader(holder);
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder viewHolder, Object data) {
        ProfileContentItem profileContentItem = (ProfileContentItem) data;
        ProfilePersonalViewHolder holder = (ProfilePersonalViewHolder) viewHolder;
        ProfilePersonalInfoItem item = (ProfilePersonalInfoItem) profileContentItem;
        // Skip rebinding when the holder already shows this item
        if (holder.boundId == item.getUniqueId()) {
            return;
        }
        // The id is stored before any view work, so the next bind of the same item returns at the
        // check above.
        holder.boundId = item.getUniqueId();
        MixiPerson person = item.getPerson();
        // Listeners are recreated for each new item so they capture this item's person.
        holder.addFriendButton.setOnClickListener(new PersonalActionClickListener(this, person, 0));
        holder.introductionButton.setOnClickListener(v -> openIntroduction(this));
        holder.messageButton.setOnClickListener(new ActionClickListener(10, this, person));
        holder.editButton.setOnClickListener(new ProfileClickListener(this, person, 1));
        holder.listButton.setOnClickListener(v -> openTabs(this));
        holder.wallButton.setOnClickListener(v -> openWall(this));
        // fromLinkStatus throws IllegalArgumentException for a null status or one with no
        // constant. For example, friend gives add-friend GONE, introduction and message VISIBLE,
        // and edit and list GONE.
        ProfilePersonalActionItemVisibility visibility = ProfilePersonalActionItemVisibility
                .fromLinkStatus(item.getLinkStatus().getLinkStatus());
        holder.addFriendButton.setVisibility(ProfilePersonalActionItemVisibility.getAddFriendVisibility(visibility));
        holder.introductionButton.setVisibility(ProfilePersonalActionItemVisibility.getIntroductionVisibility(visibility));
        holder.messageButton.setVisibility(ProfilePersonalActionItemVisibility.getMessageVisibility(visibility));
        holder.editButton.setVisibility(ProfilePersonalActionItemVisibility.getEditVisibility(visibility));
        holder.listButton.setVisibility(ProfilePersonalActionItemVisibility.getListVisibility(visibility));
        // The wall value is VISIBLE for every constant, so in practice the item's expanded flag
        // alone decides: collapsed hides the wall button.
        if (item.getExpanded()) {
            holder.wallButton.setVisibility(ProfilePersonalActionItemVisibility.getWallVisibility(visibility));
        } else {
            holder.wallButton.setVisibility(View.GONE);
        }

        bindBasicInfo(holder, item);
        MixiPerson mixiPerson = item.getPerson();
        boolean isSelf =
                MixiLinkStatus.LinkStatus.self == item.getLinkStatus().getLinkStatus();
        MixiPerson.Birthday birthday = mixiPerson.getBirthday();
        boolean celebratedWithin = birthday.isCelebratedWithin(0);
        ImageView celebration = holder.birthdayIcon;
        TextView birthdayText = holder.birthdayText;
        // Birthday today shows the self or other message, clears any start icon left on a recycled
        // view, and shows the large celebration icon. Birthday tomorrow for someone else shows the
        // tomorrow message with a small birthday icon and hides the large one. Any other case,
        // including your own birthday tomorrow, hides both.
        if (celebratedWithin) {
            birthdayText.setText(
                    isSelf ? R.string.person_profile_birthday_message_myself : R.string.person_profile_birthday_message_other);
            birthdayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            birthdayText.setVisibility(View.VISIBLE);
            celebration.setVisibility(View.VISIBLE);
        } else if (birthday.isCelebratedWithin(1) && !isSelf) {
            birthdayText.setText(R.string.person_profile_birthday_message_tomorrow);
            birthdayText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_birthday_small,
                    0,
                    0,
                    0);
            birthdayText.setVisibility(View.VISIBLE);
            celebration.setVisibility(View.GONE);
        } else {
            birthdayText.setVisibility(View.GONE);
            celebration.setVisibility(View.GONE);
        }
        bindAboutMe(holder, item);

        // The avatar loads without cross-fade, shows the alternate placeholder while loading, and
        // falls back to avatar_placeholder on error.
        MixiPerson profileUser = item.getPerson();
        ImageViewLoader imageLoader = getImageLoader();
        ImageViewLoader.DisplayOptions options = imageLoader.new DisplayOptions();
        options.useAltPlaceholder();
        options.setCrossFade(false);
        options.setErrorResId(R.drawable.avatar_placeholder);
        options.load(holder.profileImage, profileUser.getProfileImage().getUrl());
    }

    /**
     * The columns are add friend, introduction, message, edit and list, while the constructor sets
     * wall to VISIBLE for every constant. SELF shows only edit and list; FRIEND hides add friend;
     * FRIEND_OF_FRIEND and OTHER show add friend, introduction and message.
     */
    private enum ProfilePersonalActionItemVisibility {
        SELF(MixiLinkStatus.LinkStatus.self, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE),
        FRIEND(MixiLinkStatus.LinkStatus.friend, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
        FRIEND_OF_FRIEND(MixiLinkStatus.LinkStatus.friend_of_friend, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
        OTHER(MixiLinkStatus.LinkStatus.other, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);

        private final MixiLinkStatus.LinkStatus linkStatus;
        private final int addFriend;
        private final int introduction;
        private final int message;
        private final int edit;
        private final int list;
        private final int wall;

        ProfilePersonalActionItemVisibility(MixiLinkStatus.LinkStatus linkStatus, int addFriend, int introduction, int message,
                                            int edit, int list) {
            this.linkStatus = linkStatus;
            this.addFriend = addFriend;
            this.introduction = introduction;
            this.message = message;
            this.edit = edit;
            this.list = list;
            this.wall = View.VISIBLE;
        }

        static int getAddFriendVisibility(ProfilePersonalActionItemVisibility visibility) {
            return visibility.addFriend;
        }

        static int getEditVisibility(ProfilePersonalActionItemVisibility visibility) {
            return visibility.edit;
        }

        static int getIntroductionVisibility(ProfilePersonalActionItemVisibility visibility) {
            return visibility.introduction;
        }

        static int getListVisibility(ProfilePersonalActionItemVisibility visibility) {
            return visibility.list;
        }

        static int getMessageVisibility(ProfilePersonalActionItemVisibility visibility) {
            return visibility.message;
        }

        static int getWallVisibility(ProfilePersonalActionItemVisibility visibility) {
            return visibility.wall;
        }

        /**
         * A linear scan over the cached constants matches the status with equals. Null throws at
         * once, and a status matching no constant throws with the status in the message.
         */
        static ProfilePersonalActionItemVisibility fromLinkStatus(MixiLinkStatus.LinkStatus linkStatus) {
            if (linkStatus == null) {
                throw new IllegalArgumentException("relationship should not be null");
            }
            for (ProfilePersonalActionItemVisibility item : getVisibilities()) {
                if (linkStatus.equals(item.linkStatus)) {
                    return item;
                }
            }
            throw new IllegalArgumentException("Unknown relationship " + linkStatus);
        }
    }

    /**
     * Holds the header's views and, in boundId, the unique id of the item last bound, which
     * onPostBindItem uses to skip repeated binds.
     */
    static final class ProfilePersonalViewHolder extends ItemViewHolder {

        View addFriendButton;
        View introductionButton;
        View messageButton;
        View editButton;
        View listButton;
        View wallButton;
        int boundId;
        TextView nameText;
        TextView statusText;
        TextView lastLoginText;
        TextView aboutMeText;
        ImageView profileImage;
        TextView birthdayText;
        ImageView birthdayIcon;

        public ProfilePersonalViewHolder(View itemView) {
            super(itemView);
        }
    }
}
