/*
 * Decides which interest and join controls the current viewer sees on an event page, and attaches
 * their click handlers. setViews must run first with the root view and viewer; until then both
 * bind methods return at once. bindActionButtons hides every candidate control, picks a single
 * join pattern from the event and community state, and shows only the control for that pattern.
 * The static start methods and handleJoinStatus are reached from click listeners. They open the
 * join or approval screens through the host, which they cast to EventTopActivity from
 * getActivity().
 */
package jp.oblato.android.app.community.event;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.photoalbum.feed.CommunityClickListener;
import jp.oblato.R;
import jp.oblato.android.app.community.EventTopActivity;
import jp.oblato.android.app.community.JoinCommunityApproval;
import jp.oblato.android.app.community.JoinEventActivity;
import jp.oblato.android.app.community.comment.ActionClickListener;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventContents;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.entity.MixiPerson;

public class EventTopActionButtonsHelper extends ContextHelper {
    /**
     * Every button is looked up under this view. It stays null until setViews is called.
     */
    private View actionButtonsView;
    /**
     * The viewer is compared with the event owner and passed to JoinStatus.resolve.
     */
    private MixiPerson viewer;


    public final void bindActionButtons(EventInfo eventInfo, CommunityInfo communityInfo) {
        if (actionButtonsView == null) {
            return;
        }

        // This status is only used for the DONE label and the menu listener on the joined control.
        JoinStatus joinStatus = JoinStatus.resolve(eventInfo, viewer.getId());
        EventStatus eventStatus = EventStatus.fromName(eventInfo.getEventStatus());

        View root = actionButtonsView.findViewById(R.id.bind_event_action_buttons_root);
        if (viewer.getId().equals(eventInfo.getOwner().getId())) {
            // Hide the buttons when the viewer is the event owner.
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            // 興味がある/興味ない表示
            View noInterestView = root.findViewById(R.id.bind_event_action_buttons_no_interest);
            View hasInterestView = root.findViewById(R.id.bind_event_action_buttons_has_interest);
            // Both interest views are hidden first so that exactly one becomes visible. This
            // matters when the same views are bound again after an interest toggle.
            noInterestView.setVisibility(View.GONE);
            hasInterestView.setVisibility(View.GONE);

            if (eventInfo.isInterested()) {
                hasInterestView.setVisibility(View.VISIBLE);
            } else {
                noInterestView.setVisibility(View.VISIBLE);
            }

            // 参加/不参加表示
            View enabledAction = root.findViewById(R.id.bind_event_action_buttons_enabled);
            TextView disabledAction = root.findViewById(R.id.bind_event_action_buttons_disabled);
            View doneAction = root.findViewById(R.id.bind_event_action_buttons_joined);
            View approvalButton = root.findViewById(R.id.bind_event_action_button_approval_button);
            View approvalGuide = actionButtonsView.findViewById(R.id.bind_event_action_main_info);

            // All five join-related views are reset, so a rebind with a different pattern cannot
            // leave an earlier control showing.
            enabledAction.setVisibility(View.GONE);
            disabledAction.setVisibility(View.GONE);
            doneAction.setVisibility(View.GONE);
            approvalButton.setVisibility(View.GONE);
            approvalGuide.setVisibility(View.GONE);

            // The first matching branch wins, so being joined takes priority over being joinable,
            // and so on down the chain. For example: not joined, not joinable, status OPEN, both
            // owners present, community rule APPROVAL and requester PENDING gives
            // DISABLED_APPROVAL_PENDING. If the same request had not been pending, the result
            // would be APPROVAL.
            JoinButtonPattern pattern = null;

            if (eventInfo.isJoined()) {
                // 自分が参加者の場合
                pattern = JoinButtonPattern.DONE;
            } else if (eventInfo.isJoinable()) {
                // 参加申請可能
                pattern = JoinButtonPattern.ENABLED;
            } else if (eventStatus == null) {
                // 前提情報が null のため何もしない
            } else if (eventStatus != EventStatus.OPEN) {
                // 受付期間外
                pattern = JoinButtonPattern.DISABLED;
            } else if (communityInfo.isOwnerNull() || eventInfo.isOwnerNull()) {
                // アカウント削除済みのイベント/コミュニティ
                pattern = JoinButtonPattern.DISABLED_OWNER_NULL;
            } else {
                // 認証
                if (communityInfo.getStatus().getParticipationRule() == CommunityInfo.Status.ParticipationRule.APPROVAL) {
                    if (communityInfo.getRequesterContext().getJoinStatus() == CommunityInfo.RequesterContext.JoinStatus.PENDING) {
                        pattern = JoinButtonPattern.DISABLED_APPROVAL_PENDING;
                    } else {
                        pattern = JoinButtonPattern.APPROVAL;
                    }
                } else {
                    pattern = JoinButtonPattern.ENABLED;
                }
            }

            // A null pattern happens only when the status name did not resolve. In that case every
            // join control stays hidden, and no listeners are set during this call.
            if (pattern != null) {
                switch (pattern) {
                    case ENABLED:
                        enabledAction.setVisibility(View.VISIBLE);
                        break;
                    case APPROVAL:
                        approvalGuide.setVisibility(View.VISIBLE);
                        approvalButton.setVisibility(View.VISIBLE);
                        break;
                    case DONE:
                        TextView doneText = root.findViewById(R.id.joined_text);
                        doneText.setText(joinStatus.getTextResourceId());
                        doneAction.setVisibility(View.VISIBLE);
                        break;
                    case DISABLED_OWNER_NULL:
                        disabledAction.setText(R.string.event_title_mixi_log_removed_widely);
                        disabledAction.setVisibility(View.VISIBLE);
                        break;
                    case DISABLED:
                        // eventStatus cannot be null here, because the null case is caught earlier
                        // in the chain and leaves the pattern null.
                        disabledAction.setText(eventStatus.getTextResourceId());
                        disabledAction.setVisibility(View.VISIBLE);
                        break;
                    case DISABLED_APPROVAL_PENDING:
                        disabledAction.setText(R.string.event_join_status_approval_pending);
                        disabledAction.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                // Listeners are attached to all three clickable controls whatever the pattern;
                // controls left GONE receive no taps.
                enabledAction.setOnClickListener(new CommunityClickListener(this, 2, communityInfo, eventInfo));
                approvalButton.setOnClickListener(new ActionClickListener(2, this, eventInfo));
                doneAction.setOnClickListener(new EventMenuClickListener(this, joinStatus, communityInfo, eventInfo, 0));
            }
        }
    }

    /**
     * Binds the join and interest buttons first, then the contact block. Like bindActionButtons,
     * it does nothing until setViews has supplied a view.
     */
    public final void bindContents(EventContents eventContents) {
        if (actionButtonsView == null) {
            return;
        }
        EventInfo eventInfo = eventContents.getEventInfo();
        CommunityInfo communityInfo = eventContents.getCommunityInfo();

        bindActionButtons(eventInfo, communityInfo);

        // The contact block is shown only while the join status is JOINING
        View contactBlock = actionButtonsView.findViewById(R.id.bind_event_contact_block);
        // The status is resolved again here, with the same inputs bindActionButtons used, to
        // decide whether the contact block is shown.
        JoinStatus joinStatus = JoinStatus.resolve(eventInfo, viewer.getId());
        if (joinStatus == JoinStatus.JOINING) {
            contactBlock.setVisibility(View.VISIBLE);

            contactBlock.findViewById(R.id.bind_event_contact_button)
                .setOnClickListener(new DispatchClickListener(this, 0, communityInfo, eventInfo));
        } else {
            contactBlock.setVisibility(View.GONE);
        }
    }

    /**
     * The community id is parsed with Integer.parseInt, so an id that is not numeric throws
     * NumberFormatException. This launch uses request code 1001, while the join-screen launches in
     * this class use 1000.
     */
    public static void startJoinCommunityApproval(EventTopActionButtonsHelper mpActionButtonsClick, EventInfo event) {
        EventTopActivity activity = (EventTopActivity) mpActionButtonsClick.getActivity();
        String communityId = event.getCommunityId();
        Intent intent = new Intent(activity, JoinCommunityApproval.class)
            .putExtra("COMMUNITY_ID", Integer.parseInt(communityId));
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Builds the same join-screen intent and request code as startJoinEventPage and the JOINING
     * case of handleJoinStatus.
     */
    public static void startJoinEventActivity(EventTopActionButtonsHelper mpActionButtonsClick, CommunityInfo communityInfo, EventInfo eventInfo) {
        EventTopActivity activity = (EventTopActivity) mpActionButtonsClick.getActivity();
        Intent intent = new Intent(activity, JoinEventActivity.class)
            .putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_COMMUNITY_INFO", communityInfo)
            .putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_EVENT_INFO", eventInfo)
            .putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_SHOW_LINK_COMMENT_LIST", true);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * A static entry point that forwards to the private handleJoinStatus, so listeners holding
     * this helper can trigger it.
     */
    public static void handleJoinStatusClick(EventTopActionButtonsHelper mpActionButtonsClick, JoinStatus joinStatus, CommunityInfo communityInfo, EventInfo eventInfo) {
        mpActionButtonsClick.handleJoinStatus(joinStatus, communityInfo, eventInfo);
    }

    public static void startJoinEventPage(EventTopActionButtonsHelper mpActionButtonsClick, CommunityInfo communityInfo, EventInfo eventInfo) {
        EventTopActivity activity = (EventTopActivity) mpActionButtonsClick.getActivity();
        Intent intent = new Intent(activity, JoinEventActivity.class)
            .putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_COMMUNITY_INFO", communityInfo)
            .putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_EVENT_INFO", eventInfo)
            .putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_SHOW_LINK_COMMENT_LIST", true);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * JOINING reopens the join screen with the community and event, JOINED only shows a success
     * toast, and every other status does nothing.
     */
    private void handleJoinStatus(JoinStatus joinStatus, CommunityInfo communityInfo, EventInfo eventInfo) {

        switch (joinStatus) {
            case JOINING: {
                EventTopActivity activity = (EventTopActivity) getActivity();
                Intent intent = new Intent(activity, JoinEventActivity.class)
                    .putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_COMMUNITY_INFO", communityInfo)
                    .putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_EVENT_INFO", eventInfo)
                    .putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_SHOW_LINK_COMMENT_LIST", true);
                activity.startActivityForResult(intent, 1000);
                break;
            }
            case JOINED:
                Toast.makeText(getActivity(), R.string.event_join_status_change_success, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before bindContents or bindActionButtons, because both read the view and
     * viewer stored here. The fragment calls it right before every bindContents.
     */
    public final void setViews(View view, MixiPerson viewer) {
        actionButtonsView = view;
        this.viewer = viewer;
    }
}
