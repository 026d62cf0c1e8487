package jp.oblato.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.oblato.R;
import jp.oblato.android.util.ActivityObjectTypeLabels;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.api.entity.MixiActivity;

/**
 * One person's updates (MixiActivity) as list rows: the person's image, the title, the kind of
 * update and the time.
 */
public class UpdatesItemSource extends PersonRowAdapter<MixiActivity> {

    private final String viewerId;

    /**
     * The image shown on every row (the updates are all the same person's); null shows the placeholder.
     */
    public String profileImageUrl;

    public UpdatesItemSource(final Context context, final ArrayList<MixiActivity> activities, final String viewerId) {
        super(context, activities);
        this.viewerId = viewerId;
    }

    /**
     * Empties the caller's list.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void bind(final View view, final MixiActivity activity) {
        final MixiActivity.ActivityObject target = activity.getTarget();
        ((TextView) view.findViewById(R.id.message)).setText(activity.getTitle());
        ((TextView) view.findViewById(R.id.feed_type_label)).setText(target != null && target.getType() != null
                ? ActivityObjectTypeLabels.getActivityObjectTypeLabel(context, target.getType()) : "");
        ((TextView) view.findViewById(R.id.time)).setText(DateFormatter.format(new Date(activity.getPublished())));
        imageLoader.load((ImageView) view.findViewById(R.id.profile_icon), profileImageUrl);
    }
}
