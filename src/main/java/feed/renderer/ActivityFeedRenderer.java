/*
 * Renders activity cards in the feed as a single text line built from the referenced item's title,
 * with feedback and comment actions switched off. A tap on the card opens the reference URL. The
 * renderer relies on the base class's binding for the card click listener and the actor header,
 * then fills in the message text.
 */
package feed.renderer;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.stetho.R;

import app.feed.view.AdapterItem;
import jp.oblato.android.pelvetra.ActivityTypeIdentifier;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.client.ApiTextUtil;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.object.ActivityFeedObject;

public class ActivityFeedRenderer extends PelveTraFeedRenderer {

    @Override
    protected int getLayoutResId() {
        return R.layout.pelvetra_activity_row;
    }

    @Override
    protected AdapterItem.ItemViewHolder createHolder(View view) {
        ActivityViewHolder holder = new ActivityViewHolder(view);
        // Only the message view is looked up here; the shared card, actor and action views are
        // found by the FeedViewHolder constructor.
        holder.messageView = view.findViewById(R.id.message);
        return holder;
    }

    @Override
    public boolean canFeedback(PelveTraFeedEntity item) {
        // Activity cards never offer feedback or comments, which is why the comment click hook
        // below has nothing to do.
        return false;
    }

    @Override
    public boolean canComment(PelveTraFeedEntity item) {
        return false;
    }

    @Override
    protected void onCommentClick(PelveTraFeedEntity item) {
        // N/A
    }

    @Override
    protected void onCardClick(PelveTraFeedEntity item) {
        ActivityFeedObject object
                = (ActivityFeedObject) item.getObject();
        // Assumes the feed object is an ActivityFeedObject; any other type throws
        // ClassCastException here and in onPostBindItem.
        LinkOpener.openUrl(getActivity(), Uri.parse(object.getReference().getUrl()));
    }

    @Override
    protected void onPostBindItem(int position, AdapterItem.ItemViewHolder untyped,
            PelveTraFeedEntity item) {
        super.onPostBindItem(position, untyped, item);

        final ActivityFeedObject object
                = (ActivityFeedObject) item.getObject();

        ActivityViewHolder holder = (ActivityViewHolder) untyped;
        final ActivityTypeIdentifier identifier
                = ActivityTypeIdentifier.fromType(object.getObjectType());
        // Types that ActivityTypeIdentifier does not recognise show the bare title. Recognised
        // types pass the title as the only argument to their own format string.
        if (identifier == null) {
            holder.messageView.setText(ApiTextUtil.normalize(object.getReference().getTitle()));
        } else {
            holder.messageView.setText(ApiTextUtil.normalize(getContext().getString(
                    identifier.getFormatRes(),
                    object.getReference().getTitle())));
        }
    }

    static final class ActivityViewHolder extends PelveTraFeedRenderer.FeedViewHolder {

        TextView messageView;

        public ActivityViewHolder(View view) {
            super(view);
        }
    }
}
