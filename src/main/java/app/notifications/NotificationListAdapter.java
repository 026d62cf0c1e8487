/*
 * Lists community notifications in the content rows of a FooterAdapter and opens the one tapped.
 * createContentViewHolder attaches one click listener per holder. bindContentViewHolder fills in
 * text, date, logo and read state. openNotification marks the item opened and redraws, then tries
 * to route topic, event and comment links inside the app before opening the URL as a plain link.
 */
package app.notifications;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.footer.FooterAdapter;
import app.inject.RoboInjectors;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.community.util.BbsLinkInfo;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.community.NotificationDetail;

public final class NotificationListAdapter extends FooterAdapter {

    private final FragmentActivity activity;
    private final LayoutInflater inflater;
    /**
     * Assigned from the untyped constructor argument, so every element must be a
     * NotificationDetail, or the bind throws ClassCastException.
     */
    private final List<NotificationDetail> notifications;

    private final ImageViewLoader communityLogoLoader;

    @Inject
    private DateStringHelper mDateStringHelper;
    
    public NotificationListAdapter(final FragmentActivity activity,
			final List notifications,
			final RecyclerView recyclerView,
			final FooterAdapter.FooterClickListener scrollable) {
        super(recyclerView, scrollable, false);
        
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.notifications = notifications;

        this.communityLogoLoader = new ImageViewLoader(activity);
        
        // Fills mDateStringHelper, which bindContentViewHolder needs to format every date.
        RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(this);
	}

    public static final class NotificationViewHolder extends RecyclerView.ViewHolder {
    	public ImageView icon;
    	public TextView title;
    	public TextView body;
    	public TextView date;

		public NotificationViewHolder(View view) {
			super(view);
		}
    }
    
	@Override
	public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
		final View view = this.inflater.inflate(R.layout.community_notification_row, parent, false);

		final NotificationViewHolder viewHolder = new NotificationViewHolder(view);
		viewHolder.icon = (ImageView)view.findViewById(R.id.CommunityLogo);
		viewHolder.title = (TextView)view.findViewById(R.id.CommunityName);
		viewHolder.body = (TextView)view.findViewById(R.id.Body);
		viewHolder.date = (TextView)view.findViewById(R.id.TimeStamp);

		// Set once per holder rather than on each bind; the item is looked up from the holder's
		// position at tap time, so a recycled row never opens a stale item.
		view.setOnClickListener(v -> openNotification(this, viewHolder));
		return viewHolder;
	}

	@Override
	public void bindContentViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final NotificationViewHolder viewHolder = (NotificationViewHolder)holder;

		final NotificationDetail notification = this.notifications.get(position);
		viewHolder.title.setText(notification.getCommunityName());
		viewHolder.body.setText(notification.getBody());
		// createdAt is in seconds and Date takes milliseconds, so 90 becomes 90000; the 1000L
		// literal makes the multiplication long.
		final String date = this.mDateStringHelper.formatDate(new Date(notification.getCreatedAt() * 1000L));
		viewHolder.date.setText(date);
		final String logoUrl = notification.getCommunityLogoUrl();
		this.communityLogoLoader.load(viewHolder.icon, logoUrl);

		// Both branches set a background, so a recycled row never keeps the read state of the item
		// it showed before.
		if (notification.hasOpened()) {
			viewHolder.itemView.setBackgroundResource(R.drawable.notification_read_background);
		} else
			viewHolder.itemView.setBackgroundResource(R.color.notification_unread_background);
	}

	@Override
	public int getContentItemCount() {
		return this.notifications.size();
	}

    public static void openNotification(final NotificationListAdapter adapter, final NotificationViewHolder viewHolder) {
        final int position = viewHolder.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, which is returned when the holder has no current
        // position, for example after its item was removed.
        if (position == -1) {
            // ignored.
            return;
        }
        
        final NotificationDetail notification = adapter.notifications.get(position);
        // The item is marked opened before any routing, so the row shows as read whichever way the
        // link is then opened.
        notification.setHasOpened();
        adapter.notifyDataSetChanged();

        BbsLinkInfo link = null;
        // Community URLs that this application can route itself are opened in-app.
        NotificationDetail.NotificationType type = notification.getNotificationType();
        if (type != null) {
	        switch (notification.getNotificationType()) {
	        case TOPIC:
	        case EVENT: {
	            link = CommunityUrlRouter.parseBbsUrl(notification.getUrl());
	            if (link != null) {
	                // Only topic and event links get markFocusTop; a link that cannot be parsed or
	                // routed leaves the switch and opens as a plain link.
	                link.markFocusTop();
	                if (CommunityUrlRouter.openBbsLink(adapter.activity, link)) {
	                    return;
	                }
	            }
	            break;
	        }
	        
	        case BBS_COMMENT:
	            link = CommunityUrlRouter.parseBbsUrl(notification.getUrl());
	            // Unlike topics and events, the parsed link is passed on as is, without
	            // markFocusTop.
	            if (CommunityUrlRouter.openBbsLink(adapter.activity, link)) {
	                return;
	            }
	            break;

	        default:
	            break;
	        }
        }
        
        // Anything not handled above is opened as a plain link.
        LinkOpener.openUrl(adapter.activity, Uri.parse(notification.getUrl()));
    }
}
