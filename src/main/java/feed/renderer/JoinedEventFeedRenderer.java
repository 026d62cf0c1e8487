/*
 * Renders a card announcing that a member created or joined a community event. Views are looked up
 * once in createHolder, and onPostBindItem fills them from the JoinedEventFeedObject after the
 * base binding. The card refuses comments and feedback, so the comment handler does nothing. A tap
 * routes the event's reference URL either into the in-app community BBS view or out through
 * LinkOpener.
 */
package feed.renderer;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.stetho.R;

import java.util.Date;

import app.feed.view.AdapterItem.ItemViewHolder;
import jp.oblato.android.app.community.util.BbsLinkInfo;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.object.JoinedEventFeedObject;

public class JoinedEventFeedRenderer extends PelveTraFeedRenderer {

    static final class JoinedEventViewHolder extends FeedViewHolder {

        /** お知らせ. */
        TextView messageView;

        /** イベント画像. */
        ImageView thumbnailView;
        /** イベントタイトル. */
        TextView titleView;
        /** イベント開催日. */
        TextView dateView;
        /** イベント開催地. */
        TextView locationView;
        /** 参加者数. */
        TextView memberCountView;
        /** コメント数. */
        TextView commentCountView2;
        /** 興味ありユーザ数. */
        TextView interestedCountView;
        /** コミュニティ名. */
        TextView communityNameView;
        /** コミュニティロゴ画像. */
        ImageView communityLogoView;

        public JoinedEventViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.pelvetra_activity_event_row;
    }

    @Override
    protected final ItemViewHolder createHolder(View v) {
        JoinedEventViewHolder holder = new JoinedEventViewHolder(v);
        holder.messageView = v.findViewById(R.id.message);
        holder.thumbnailView = v.findViewById(R.id.event_thumbnail);
        holder.titleView = v.findViewById(R.id.event_title);
        holder.dateView = v.findViewById(R.id.event_date);
        holder.locationView = v.findViewById(R.id.event_location);
        holder.memberCountView = v.findViewById(R.id.event_member_count);
        holder.commentCountView2 = v.findViewById(R.id.event_comment_count);
        holder.interestedCountView = v.findViewById(R.id.event_interested_count);
        holder.communityNameView = v.findViewById(R.id.event_community_name);
        holder.communityLogoView = v.findViewById(R.id.event_community_logo);
        return holder;
    }

    @Override
    protected final boolean canComment(PelveTraFeedEntity item) {
        // Event cards allow neither comments nor feedback, which is why onCommentClick below is
        // empty.
        return false;
    }

    @Override
    protected final boolean canFeedback(PelveTraFeedEntity item) {
        return false;
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder vh, final PelveTraFeedEntity item) {
        super.onPostBindItem(position, vh, item);

        JoinedEventFeedObject obj = (JoinedEventFeedObject) item.getObject();

        JoinedEventViewHolder holder = (JoinedEventViewHolder) vh;

        // Picks the creation message when the member created the event and the join message
        // otherwise; the format string is fetched without arguments.
        int msg = obj.isEventCreation() ? R.string.pelvetra_activity_event_create_format : R.string.pelvetra_activity_event_join_format;
        holder.messageView.setText(getActivity().getString(msg));
        getImageLoader().load(holder.thumbnailView, obj.getLargeThumbnail());
        holder.titleView.setText(obj.getTitle());

        // The start time is epoch seconds, so it is scaled to milliseconds for Date. The long
        // literal keeps the product in long arithmetic: for example, 3,000,000 seconds becomes
        // 3,000,000,000 ms, past the int limit of 2,147,483,647.
        String dateStr = DateFormatter.format(new Date(obj.getStartDateEpochtime() * 1000L));
        holder.dateView.setText(dateStr);
        holder.locationView.setText(obj.getEventLocation());
        // String.valueOf is needed because TextView.setText(int) would treat the count as a string
        // resource id.
        holder.memberCountView.setText(String.valueOf(obj.getMemberCount()));
        holder.commentCountView2.setText(String.valueOf(obj.getCommentCount()));
        holder.interestedCountView.setText(String.valueOf(obj.getInterestedCount()));
        holder.communityNameView.setText(obj.getCommunityName());
        getImageLoader().load(holder.communityLogoView, obj.getLargeCommunityLogo());
    }

    @Override
    protected final void onCommentClick(PelveTraFeedEntity item) {
        // コメント不可のため何もしない
    }

    @Override
    protected final void onCardClick(PelveTraFeedEntity item) {
        JoinedEventFeedObject obj = (JoinedEventFeedObject) item.getObject();

        // If the reference URL parses as a community BBS link, the view is set to focus the top
        // and the link opens in-app. When parsing returns null, the URL is opened through
        // LinkOpener instead.
        BbsLinkInfo info = CommunityUrlRouter.parseBbsUrl(obj.getReference().getUrl());
        if (info != null) {
            info.markFocusTop();
            CommunityUrlRouter.openBbsLink(getContext(), info);
        } else {
            LinkOpener.openUrl(getActivity(), Uri.parse(obj.getReference().getUrl()));
        }
    }
}
