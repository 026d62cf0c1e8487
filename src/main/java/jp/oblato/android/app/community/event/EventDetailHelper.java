/*
 * Binds an event page's detail block and its participant and interested-member thumbnails from
 * EventContents. It also wires taps to the community screen, web member-list pages and the system
 * calendar's insert screen. setRootAndViewer must run first: bindEvent and bindInterestedMembers
 * return at once while rootView is null, and bindEvent reads the viewer's id. bindEvent fills the
 * title, dates, place, counts, community and status stamps. It then calls bindMemberThumbnails for
 * participants and ends with bindInterestedMembers, which uses the same five-slot routine for
 * invitees. Event times arrive in seconds and are scaled to milliseconds before use.
 */
package jp.oblato.android.app.community.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventContents;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.entity.MixiPerson;

public class EventDetailHelper extends ContextHelper {

    /**
     * Set by setRootAndViewer and checked for null by bindEvent and bindInterestedMembers.
     */
    private View rootView;
    /**
     * The viewer whose id JoinStatus.resolve uses for the owner and join stamps in bindEvent.
     */
    private MixiPerson viewer;
    @Inject
    private ContextHelper2 mEmojiTextViewAdapter;
    @Inject
    private ImageViewLoader mImageLoader;

    /**
     * Passes the activity's toString() as the third argument when building the community screen
     * intent.
     */
    public static void openCommunity(EventDetailHelper helper, CommunityInfo communityInfo) {
        String communityId = communityInfo.getIdentity().getId();
        Activity activity = helper.getActivity();
        Intent intent = ViewCommunityActivity.createIntent(activity, communityId, activity.toString());
        helper.getActivity().startActivity(intent);
    }

    /**
     * Hands the URI to LinkOpener with the helper's activity; the thumbnail click listeners use
     * it.
     */
    public static void openUri(EventDetailHelper helper, Uri uri) {
        LinkOpener.openUrl(helper.getActivity(), uri);
    }

    /**
     * Fills a calendar insert intent. The title is the BBS title, and the location is the
     * prefecture name followed directly by the note with no separator. The description is the
     * event URL, a blank line, then the body.
     */
    public static void addToCalendar(EventDetailHelper helper, EventInfo eventInfo) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, eventInfo.getBbsTitle());
        // The start date is in seconds; 1,700,000,000 becomes 1,700,000,000,000 ms, and the end is
        // 3,600,000 ms after it.
        long startMillis = eventInfo.getStartDate() * 1000L;
        // 終了時刻は開始の1時間後とする
        long endMillis = startMillis + 3600 * 1000L;
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventInfo.getLocationPrefName() + eventInfo.getLocationNote());
        intent.putExtra(CalendarContract.Events.DESCRIPTION, eventInfo.getUrl() + "\n\n" + eventInfo.getBbsBody());
        helper.getActivity().startActivity(intent);
    }

    /**
     * Also called at the end of bindEvent. The header count shows only when the interested count
     * is above 0. The thumbnails are bound separately from getInvitees().
     */
    public final void bindInterestedMembers(EventContents eventContents) {
        if (rootView == null) {
            return;
        }
        EventInfo eventInfo = eventContents.getEventInfo();
        int interestedCount = eventInfo.getInterestedCount();
        TextView interestedCountTextView =
                (TextView) rootView.findViewById(R.id.interested_member_list_head);
        if (interestedCount > 0) {
            interestedCountTextView.setVisibility(View.VISIBLE);
            interestedCountTextView.setText(
                    getActivity()
                            .getString(R.string.community_event_interested_member_count, interestedCount));
        } else {
            interestedCountTextView.setVisibility(View.GONE);
        }

        // メンバーサムネイル
        View interestedBlock = rootView.findViewById(R.id.interested_member_thumbnail_block);
        View interestedMoreView = rootView.findViewById(R.id.view_more_interested_member);

        // This page takes community_id and bbs_id, unlike the comm_id and id used for the
        // participant list in bindEvent. Uri.Builder encodes each value.
        final Uri uriListMember =
                Uri.parse("https://sns.example/list_event_interested_members.pl")
                        .buildUpon()
                        .appendQueryParameter("community_id", eventInfo.getCommunityId())
                        .appendQueryParameter("bbs_id", eventInfo.getBbsId())
                        .appendQueryParameter("from", "android_event_top")
                        .build();

        bindMemberThumbnails(interestedBlock, interestedMoreView, eventContents.getInvitees(), uriListMember);
    }

    /**
     * Shows up to five avatars from members in list order; members past the fifth are not shown.
     * An empty list hides both the block and the more link and returns before any listener is set.
     */
    private void bindMemberThumbnails(
            View interestedBlock,
            View interestedMoreView,
            List<MixiPerson> members,
            Uri uriListMember) {
        // メンバーサムネイル表示用
        final int[] memberIDs =
                new int[] {
                        R.id.friend_icon1,
                        R.id.friend_icon2,
                        R.id.friend_icon3,
                        R.id.friend_icon4,
                        R.id.friend_icon5
                };

        if (members.size() == 0) {
            interestedBlock.setVisibility(View.GONE);
            interestedMoreView.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < memberIDs.length; i++) {
            // A list shorter than five gives null for the remaining slots. For example, two
            // members fill icons 1 and 2 and hide icons 3 to 5.
            MixiPerson person = members.size() > i ? members.get(i) : null;
            ImageView iconImageView = (ImageView) interestedBlock.findViewById(memberIDs[i]);
            if (person == null) {
                // メンバーがいないとき
                iconImageView.setVisibility(View.GONE);
            } else {
                // メンバーがいるとき
                iconImageView.setVisibility(View.VISIBLE);

                URL profileImageUrl = null;
                try {
                    // On a malformed URL, profileImageUrl stays null and is passed to load as is.
                    // This load takes a URL object, not a string.
                    profileImageUrl = new URL(person.getProfileImage().getUrl());
                } catch (MalformedURLException e) {
                    // 不正なURLの場合は画像なしで表示する
                }
                ImageViewLoader.DisplayOptions displayOptions = mImageLoader.new DisplayOptions();
                displayOptions.useAltPlaceholder();
                displayOptions.setErrorResId(R.drawable.common_no_profile_image);
                displayOptions.load(iconImageView, profileImageUrl);
            }
        }
        // メンバーサムネイル（とその枠）にイベントリスナを登録
        View.OnClickListener clickListener = v -> openUri(this, uriListMember);
        // The block and the more link share one listener that opens the given member-list URI.
        interestedBlock.setVisibility(View.VISIBLE);
        interestedBlock.setOnClickListener(clickListener);
        interestedMoreView.setVisibility(View.VISIBLE);
        interestedMoreView.setOnClickListener(clickListener);
    }

    /**
     * Must be called before bindEvent or bindInterestedMembers. Both hold these references rather
     * than taking them per call.
     */
    public final void setRootAndViewer(View rootView, MixiPerson viewer) {
        this.rootView = rootView;
        this.viewer = viewer;
    }

    /**
     * Does nothing until setRootAndViewer has given a root. Views are looked up first and filled
     * in one pass. The event block is revealed near the end, and the participant and interested
     * thumbnails are bound last.
     */
    public final void bindEvent(final EventContents eventContents) {
        if (rootView == null) {
            return;
        }
        EventInfo eventInfo = eventContents.getEventInfo();
        CommunityInfo communityInfo = eventContents.getCommunityInfo();

        TextView communityEventView = (TextView) rootView.findViewById(R.id.community_event_view);

        TextView titleTextView = (TextView) rootView.findViewById(R.id.bbs_info_title);

        TextView eventInfoStartDate = (TextView) rootView.findViewById(R.id.start_date);
        TextView eventInfoPlace = (TextView) rootView.findViewById(R.id.place);
        TextView eventInfoDate = (TextView) rootView.findViewById(R.id.deadline_info_text);
        TextView eventInfoMemberNum = (TextView) rootView.findViewById(R.id.join_users_info_text);
        TextView communityName = (TextView) rootView.findViewById(R.id.community_name);
        ImageView communityLogo = (ImageView) rootView.findViewById(R.id.community_logo_image);
        RelativeLayout linkToCommunity = (RelativeLayout) rootView.findViewById(R.id.community_link);

        // Tapping the event header opens the calendar insert screen for this event.
        communityEventView.setOnClickListener(v -> addToCalendar(this, eventInfo));
        String joinUsersInfoText = String.valueOf(eventInfo.getMemberCount());
        // A cap of 0 or less means no cap. So 8 members with a cap of 20 reads "8 / 20", and with
        // no cap just "8".
        if (eventInfo.getMaxMembers() > 0) {
            joinUsersInfoText = joinUsersInfoText + " / " + eventInfo.getMaxMembers();
        }
        // A deadline of 0 or less falls back to the start date, so the deadline line always has a
        // date to format.
        long ddl = eventInfo.getDeadline() > 0L ? eventInfo.getDeadline() : eventInfo.getStartDate();

        titleTextView.setText(mEmojiTextViewAdapter.toSpanned(eventInfo.getBbsTitle(), false));
        // The owner join text is considered only when isOwnerNull() is true. JOINING shows the
        // joined text and null shows the not-joined text. Any other status leaves the view as it
        // was.
        if (eventInfo.isOwnerNull()) {
            TextView ownerStateTextView = (TextView) rootView.findViewById(R.id.owner_state);
            JoinStatus ownerStatus = JoinStatus.resolve(eventInfo, viewer.getId());
            if (ownerStatus == JoinStatus.JOINING) {
                ownerStateTextView.setText(R.string.community_event_owner_is_joined);
                ownerStateTextView.setVisibility(View.VISIBLE);
            } else if (ownerStatus == null) {
                ownerStateTextView.setText(R.string.community_event_owner_is_not_joined);
                ownerStateTextView.setVisibility(View.VISIBLE);
            }
        }

        eventInfoStartDate.setText(
                getActivity()
                        .getString(
                                R.string.community_event_view_main_start_date_contents,
                                DateFormatter.format(new Date(eventInfo.getStartDate() * 1000L)),
                                mEmojiTextViewAdapter.toSpanned(eventInfo.getStartNote(), false)));
        eventInfoPlace.setText(
                getActivity()
                        .getString(
                                R.string.community_event_view_main_place,
                                eventInfo.getLocationPrefName(),
                                mEmojiTextViewAdapter.toSpanned(eventInfo.getLocationNote(), false)));
        eventInfoDate.setText(getActivity()
                .getString(R.string.community_event_view_main_deadline,
                        DateFormatter.format(new Date(ddl * 1000L))));

        // Linkify runs after setText so that it scans the final start-date and place text.
        LinkifyUtil.linkify(getActivity(), eventInfoStartDate, 1, MixiAnalyticFrom.COMMUNITY_VIEW_EVENT_TOP, null);
        LinkifyUtil.linkify(getActivity(), eventInfoPlace, 1, MixiAnalyticFrom.COMMUNITY_VIEW_EVENT_TOP, null);
        eventInfoMemberNum.setText(getActivity().getString(R.string.community_event_view_main_join_users, joinUsersInfoText));
        communityName.setText(communityInfo.getIdentity().getName());
        ImageViewLoader.DisplayOptions logoOptions = mImageLoader.new DisplayOptions();
        logoOptions.setErrorResId(R.drawable.common_no_profile_image);
        logoOptions.load(communityLogo, communityInfo.getSmallLogo().getUrl());
        linkToCommunity.setOnClickListener(v -> openCommunity(this, communityInfo));

        // A null join status hides the join stamp. Otherwise its text and background come from the
        // enum.
        JoinStatus status = JoinStatus.resolve(eventInfo, viewer.getId());
        // A null result from fromName hides the event stamp below.
        EventStatus eventStatus = EventStatus.fromName(eventInfo.getEventStatus());

        TextView joinStatusView = (TextView) rootView.findViewById(R.id.join_status);
        if (status != null) {
            joinStatusView.setText(status.getTextResourceId());
            joinStatusView.setBackgroundResource(status.getDrawableResourceId());
            joinStatusView.setVisibility(View.VISIBLE);
        } else {
            joinStatusView.setVisibility(View.GONE);
        }

        TextView eventStatusView = (TextView) rootView.findViewById(R.id.event_status);
        if (eventStatus == null) {
            eventStatusView.setVisibility(View.GONE);
        } else {
            // An OPEN event whose community or event reports isOwnerNull() gets the
            // unofficial-canceled cross stamp and a fixed text color. It does not use the enum's
            // own resources.
            if (eventStatus == EventStatus.OPEN && (communityInfo.isOwnerNull() || eventInfo.isOwnerNull())) {
                eventStatusView.setText(R.string.event_status_is_unofficial_canceled);
                eventStatusView.setBackgroundResource(R.drawable.profile_common_bg_stamp_cross);
                eventStatusView.setTextColor(ContextCompat.getColor(getActivity(), R.color.community_event_status_stamp_text_color));
            } else {
                eventStatusView.setText(eventStatus.getTextResourceId());
                eventStatusView.setBackgroundResource(eventStatus.getDrawableResourceId());
                eventStatusView.setTextColor(ContextCompat.getColor(getActivity(), eventStatus.getColorResourceId()));
            }
            eventStatusView.setVisibility(View.VISIBLE);
        }

        // Made visible only after the title, dates, counts and stamps above are bound.
        rootView.findViewById(R.id.event_block).setVisibility(View.VISIBLE);

        List<MixiPerson> participants = eventContents.getParticipants();

        // メンバーサムネイル表示用
        View completeMemberBlock = rootView.findViewById(R.id.complete_member_thumbnail_block);
        View completeMemberMoreView = rootView.findViewById(R.id.view_more_complete_member);

        // The participant list page takes comm_id and id, the same parameters the manage menu's
        // member list uses.
        final Uri uriListMember =
                Uri.parse("https://sns.example/list_event_member.pl")
                        .buildUpon()
                        .appendQueryParameter("comm_id", eventInfo.getCommunityId())
                        .appendQueryParameter("id", eventInfo.getBbsId())
                        .appendQueryParameter("from", "android_event_top")
                        .build();
        bindMemberThumbnails(completeMemberBlock, completeMemberMoreView, participants, uriListMember);

        // Runs after the participant thumbnails; it re-checks rootView and reads the invitees from
        // the same EventContents.
        bindInterestedMembers(eventContents);
    }
}
