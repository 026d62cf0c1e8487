package jp.oblato.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.oblato.R;
import jp.oblato.android.util.ActivityObjectTypeLabels;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.MixiActivity;

/**
 * One person's updates (MixiActivity) as list rows: the person's image, the title, the kind of
 * update and the time. The list is the caller's; a change of it is shown after notifyDataSetChanged.
 */
public class UpdatesItemSource extends BaseAdapter {

    private final Context context;
    private final ArrayList<MixiActivity> activities;
    private final String viewerId;
    private final ImageViewLoader imageLoader;

    /**
     * The image shown on every row (the updates are all the same person's); null shows the placeholder.
     */
    public String profileImageUrl;

    public UpdatesItemSource(final Context context, final ArrayList<MixiActivity> activities, final String viewerId) {
        this.context = context;
        this.activities = activities;
        this.viewerId = viewerId;
        this.imageLoader = new ImageViewLoader(context);
    }

    /**
     * Empties the caller's list.
     */
    public void clear() {
        activities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public MixiActivity getItem(final int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.person_updates_row, parent, false);
        }
        final MixiActivity activity = getItem(position);
        final MixiActivity.ActivityObject target = activity.getTarget();
        ((TextView) view.findViewById(R.id.message)).setText(activity.getTitle());
        ((TextView) view.findViewById(R.id.feed_type_label)).setText(target != null && target.getType() != null
                ? ActivityObjectTypeLabels.getActivityObjectTypeLabel(context, target.getType()) : "");
        ((TextView) view.findViewById(R.id.time)).setText(DateFormatter.format(new Date(activity.getPublished())));
        imageLoader.load((ImageView) view.findViewById(R.id.profile_icon), profileImageUrl);
        return view;
    }
}
