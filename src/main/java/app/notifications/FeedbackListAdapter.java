/*
 * Shows feedback items in a RecyclerView and opens one when its row is tapped. The constructor
 * injects the notification handler and the renderer that binding and clicks rely on. A tap first
 * lets the handler show the feedback; if the handler declines, the permalink opens through
 * LinkOpener with the feedback-notification referer. An unread item then has its count reset, and
 * the list is redrawn.
 */
package app.notifications;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.inject.RoboInjectors;
import app.notification.FeedbackNotificationHandler;

import com.facebook.stetho.R;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.notification.renderer.FeedbackListRenderer;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.MixiFeedback;

public final class FeedbackListAdapter extends RecyclerView.Adapter {

	private final FragmentActivity activity;
	private final LayoutInflater inflater;
	private final LoaderManager loaderManager;
	/**
	 * Kept by reference, not copied; every element must be a MixiFeedback, and changes made by the
	 * caller only show after a notify call.
	 */
	private final ArrayList feedbacks;
	
	@Inject
	private FeedbackNotificationHandler mFeedbackListHelper;
	@Inject
	private FeedbackListRenderer mRenderer;
	
	public FeedbackListAdapter(final FragmentActivity activity, final LoaderManager loaderManager, final ArrayList feedbacks) {
		this.activity = activity;
		this.loaderManager = loaderManager;
		this.feedbacks = feedbacks;
		this.inflater = LayoutInflater.from(activity);

        // Must run in the constructor, before any bind, because onBindViewHolder dereferences
        // mRenderer.
        RoboInjectors.getScopedInjector(activity).injectMembers(this);
	}

	public static final class FeedbackViewHolder extends RecyclerView.ViewHolder {

		public ImageView icon;
		public TextView title;
		public TextView subtitle;
		
		public FeedbackViewHolder(View view) {
			super(view);
		}
	}

	@Override
	public int getItemCount() {
		return this.feedbacks.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = this.inflater.inflate(R.layout.feedback_notification_row, parent, false);
    	final FeedbackViewHolder viewHolder = new FeedbackViewHolder(view);

    	viewHolder.icon = (ImageView)view.findViewById(R.id.icon);
    	viewHolder.title = (TextView)view.findViewById(R.id.Body);
    	viewHolder.subtitle = (TextView)view.findViewById(R.id.Time);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final FeedbackViewHolder viewHolder = (FeedbackViewHolder)holder;

		final MixiFeedback feedback = (MixiFeedback)this.feedbacks.get(position);
		this.mRenderer.render(viewHolder, feedback);

		// The listener captures the item bound at this position, so it stays accurate only until
		// the row is bound again.
		final View.OnClickListener clickListener = v -> handleFeedbackClick(this, feedback);
		viewHolder.itemView.setOnClickListener(clickListener);
	}

	public static void handleFeedbackClick(FeedbackListAdapter adapter, MixiFeedback feedback) {
		// A false return means the handler did not display the feedback, so the permalink is
		// opened instead.
		if (!adapter.mFeedbackListHelper.showFeedback(adapter.loaderManager, feedback)) {
			Uri uri = Uri.parse(feedback.getPermalink());
			MixiAnalyticFrom analyticFrom = MixiAnalyticFrom.NOTIFICATION_FEEDBACK;
			LinkOpener.openUrlWithReferer(adapter.activity, uri, analyticFrom);
		}
		// Only an item with an unread count above zero is reset and triggers a full redraw; an
		// item already read causes no notify.
		if (feedback.getUnreadCount() > 0) {
			feedback.resetUnreadCount();
			adapter.notifyDataSetChanged();
		}
	}
}
