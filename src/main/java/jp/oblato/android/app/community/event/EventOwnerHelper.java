/*
 * Binds the event owner's block: avatar, name, friend count, message arrow and hosted-event count.
 * Taps lead to the owner's profile, a message compose screen or the hosted-event history page.
 * bindOwner always loads the avatar and name first. When isOwnerNull() is true it then hides the
 * friends, arrow and history parts and returns without setting any listener. The three static
 * methods read the owner from EventInfo and start their target from the helper's activity.
 */
package jp.oblato.android.app.community.event;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.entity.MixiPerson;

public class EventOwnerHelper extends ContextHelper {

    @Inject
    private ImageViewLoader mImageLoader;

    /**
     * Opens the history page with the community id and owner id as query parameters.
     */
    public static void openHostedEventHistory(EventOwnerHelper helper, EventInfo eventInfo) {
        Uri.Builder builder = Uri.parse("https://sns.example/list_host_event_history.pl").buildUpon()
                .appendQueryParameter("comm_id", eventInfo.getCommunityId())
                .appendQueryParameter("owner_id", eventInfo.getOwner().getId())
                .appendQueryParameter("from", "android_event_top");
        LinkOpener.openUrl(helper.getActivity(), builder.build());
    }

    /**
     * Passes the owner object as the "person" extra, with ACTION_SENDTO set, to the compose
     * screen.
     */
    public static void sendMessageToOwner(EventOwnerHelper helper, EventInfo eventInfo) {
        Intent intent = new Intent(helper.getActivity(), MessageComposeActivity.class);
        intent.setAction(Intent.ACTION_SENDTO);
        intent.putExtra("person", eventInfo.getOwner());
        helper.getActivity().startActivity(intent);
    }

    /**
     * Builds the profile intent from the event's community id and owner id, with COMMUNITY as the
     * visit source.
     */
    public static void openOwnerProfile(EventOwnerHelper helper, EventInfo eventInfo) {
        Intent intent = ProfileIntentFactory.createIntent(helper.getActivity(), eventInfo.getCommunityId(),
                eventInfo.getOwner().getId(), VisitorSource.COMMUNITY);
        helper.getActivity().startActivity(intent);
    }

    /**
     * Unlike the other helpers' bind methods, this one does not check root for null; root is
     * dereferenced at once.
     */
    public final void bindOwner(View root, final MixiPerson viewer, final EventInfo eventInfo) {
        ImageView ownerImageView = (ImageView) root.findViewById(R.id.owner_profile);
        TextView ownerNameView = (TextView) root.findViewById(R.id.owner_name);
        TextView ownerFriendsView = (TextView) root.findViewById(R.id.owner_friends);
        View ownerFriendsArrowView = root.findViewById(R.id.owner_friends_arrow);
        TextView hostedEventView = (TextView) root.findViewById(R.id.owner_hosted_event);
        View hostedEventLayout = (RelativeLayout) root.findViewById(R.id.holding_event_layout);

        String url = null;
        try {
            // A malformed owner image URL leaves url null for the load call.
            url = new URL(eventInfo.getOwner().getProfileImage().getUrl()).toString();
        } catch (MalformedURLException e) {
            // 不正なURLの場合は画像なしで表示する
        }
        ImageViewLoader.DisplayOptions displayOptions = mImageLoader.new DisplayOptions();
        displayOptions.useAltPlaceholder();
        displayOptions.setErrorResId(R.drawable.common_no_profile_image);
        displayOptions.load(ownerImageView, url);

        ownerNameView.setText(eventInfo.getOwner().getDisplayName());
        if (eventInfo.isOwnerNull()) {
            ownerFriendsView.setVisibility(View.GONE);
            ownerFriendsArrowView.setVisibility(View.GONE);
            hostedEventLayout.setVisibility(View.GONE);
            return;
        }
        // One listener for the avatar, the name and the friends link, all opening the owner's
        // profile.
        View.OnClickListener clickListener = v -> openOwnerProfile(this, eventInfo);
        ownerImageView.setOnClickListener(clickListener);
        ownerNameView.setOnClickListener(clickListener);
        int numFriends = eventInfo.getOwnerFriendCount();
        // A count of 3 shows the friends link with that number. A count of 0 hides it and zeroes
        // the name's padding.
        if (numFriends > 0) {
            ownerFriendsView.setText(
                    getActivity().getString(R.string.owner_friends_link, numFriends));
            ownerFriendsView.setOnClickListener(clickListener);
        } else {
            ownerFriendsView.setVisibility(View.GONE);
            ownerNameView.setPadding(0, 0, 0, 0);
        }
        // When the owner is the viewer the arrow is hidden; otherwise it opens the compose screen
        // addressed to the owner.
        if (eventInfo.getOwner().getId().equals(viewer.getId())) {
            ownerFriendsArrowView.setVisibility(View.GONE);
        } else {
            ownerFriendsArrowView.setOnClickListener(v -> sendMessageToOwner(this, eventInfo));
        }

        // The hosted-event count is shown as plain digits, and the whole row opens the history
        // page.
        hostedEventView.setText(String.valueOf(eventInfo.getOwnerHostedEventCount()));
        hostedEventLayout.setOnClickListener(v -> openHostedEventHistory(this, eventInfo));
    }
}
