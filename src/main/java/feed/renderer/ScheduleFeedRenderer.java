/*
 * Renders a schedule entry as a row with a title, an optional body and a start date split into
 * month, day and time. Tapping the card opens the entry's permalink, and tapping comment opens the
 * comment composer for the whole entity. A start timestamp of zero means no date; the undefined
 * label then takes the place of the day.
 */
package feed.renderer;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.facebook.stetho.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.feed.view.AdapterItem;
import jp.oblato.android.app.home.FeedEntityCommentComposeActivity;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;
import jp.oblato.api.entity.pelvetra.object.ScheduleFeedObject;

public class ScheduleFeedRenderer extends PelveTraFeedRenderer {

	static final class ScheduleFeedViewHolder extends FeedViewHolder {
		TextView title;
		TextView body;
		TextView dateText;
		TextView dayText;
		TextView timeText;

		public ScheduleFeedViewHolder(View itemView) {
			super(itemView);
		}
	}

    @Override
    protected final @LayoutRes int getLayoutResId() {
        return R.layout.pelvetra_schedule_row;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View itemView) {
		ScheduleFeedViewHolder holder = new ScheduleFeedViewHolder(itemView);
        holder.title = (TextView) itemView.findViewById(R.id.title);
        holder.body = (TextView) itemView.findViewById(R.id.body);
        holder.dateText = (TextView)itemView.findViewById(R.id.date_text);
        holder.dayText = (TextView)itemView.findViewById(R.id.day_text);
        holder.timeText = (TextView)itemView.findViewById(R.id.time_text);
		return holder;
    };

	@Override
	protected final void onCommentClick(PelveTraFeedEntity feedItem) {
        // Passes a 2000-character comment limit and the feed entity itself as extras, under keys
        // named after the composer class.
        final Intent intent = new Intent(getActivity(), FeedEntityCommentComposeActivity.class);
        intent.putExtra("jp.oblato.android.app.home.FeedEntityCommentComposeActivity.commentMaxLength",
                2000);
        intent.putExtra("jp.oblato.android.app.home.FeedEntityCommentComposeActivity.feedEntity", feedItem);
        getActivity().startActivity(intent);
	}

	@Override
	protected final void onCardClick(PelveTraFeedEntity feedItem) {
		final ResourceFeedObject object = (ScheduleFeedObject) feedItem.getObject();
		LinkOpener.openUrl(getActivity(), Uri.parse(object.getPermalink()));
	}

	@Override
	protected final void onPostBindItem(int position, AdapterItem.ItemViewHolder holder, PelveTraFeedEntity feedItem) {
        super.onPostBindItem(position, holder, feedItem);
        final ScheduleFeedObject object = (ScheduleFeedObject) feedItem.getObject();

        final ScheduleFeedViewHolder scheduleFeedViewHolder = (ScheduleFeedViewHolder) holder;

        scheduleFeedViewHolder.title.setText(getContentHelper().toSpanned(object.getTitle(), false));
        // The body is hidden when null or empty, unlike the title, which is always set.
        if (!TextUtils.isEmpty(object.getBody())) {
            scheduleFeedViewHolder.body.setText(getContentHelper().toSpanned(object.getBody(), false));
            scheduleFeedViewHolder.body.setVisibility(View.VISIBLE);
        } else {
            scheduleFeedViewHolder.body.setText(null);
            scheduleFeedViewHolder.body.setVisibility(View.GONE);
        }

        // Date reads the timestamp as milliseconds since the epoch; zero is treated as unset.
        final long startDatetimeTimestamp = object.getAttatchedObjects().getStartDatetime();
        TextView dayText = scheduleFeedViewHolder.dayText;
        TextView dateText = scheduleFeedViewHolder.dateText;
        TextView timeText = scheduleFeedViewHolder.timeText;
        if (startDatetimeTimestamp != 0) {
        	final Date startDatetime = new Date(startDatetimeTimestamp);

        	timeText.setText(DateFormatter.format(startDatetime));

        	// Formats the month and day as "M:d" and splits on the colon. March 7 gives "3:7", so
        	// month_label receives "3" and the day view gets "7". Locale.JAPAN sets no time zone,
        	// so the device default applies.
        	SimpleDateFormat sdf = new SimpleDateFormat("M:d", Locale.JAPAN);
        	String[] s = sdf.format(startDatetime).split(":", 0);
        	dateText.setText(getActivity().getString(R.string.month_label, s[0]));
        	dayText.setText(s[1]);
        } else {
        	// Clears the time and month, and puts the undefined label in the day view.
        	timeText.setText(null);
        	dateText.setText(null);
        	dayText.setText(R.string.undefined);
        }

        bindActions(scheduleFeedViewHolder, feedItem, false);
	}

	@Override
	protected final boolean canComment(PelveTraFeedEntity feedItem) {
        return true;
	}

	@Override
	protected final boolean canFeedback(PelveTraFeedEntity feedItem) {
        return true;
	}
}
