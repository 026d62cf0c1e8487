package jp.oblato.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.oblato.R;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.entity.MixiPerson;

/**
 * Introductions written of one person (MixiMemberIntroduction) as list rows: the writer's image and
 * name, the relation and the text. The list is the caller's; a change of it is shown after
 * notifyDataSetChanged.
 */
public class IntroductionListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<MixiMemberIntroduction> introductions;
    private final ImageViewLoader imageLoader;

    public IntroductionListAdapter(final Context context, final ArrayList<MixiMemberIntroduction> introductions) {
        this.context = context;
        this.introductions = introductions;
        this.imageLoader = new ImageViewLoader(context);
    }

    @Override
    public int getCount() {
        return introductions.size();
    }

    @Override
    public MixiMemberIntroduction getItem(final int position) {
        return introductions.get(position);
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
        final MixiMemberIntroduction introduction = getItem(position);
        final MixiPerson writer = introduction.getMember();
        ((TextView) view.findViewById(R.id.message)).setText(introduction.getDetails());
        ((TextView) view.findViewById(R.id.feed_type_label)).setText(introduction.getRelation() != null
                ? introduction.getRelation().getName() : "");
        ((TextView) view.findViewById(R.id.time)).setText(writer != null ? writer.getDisplayName() : "");
        imageLoader.load((ImageView) view.findViewById(R.id.profile_icon),
                writer != null && writer.getThumbnailUrl() != null ? writer.getThumbnailUrl().toExternalForm() : null);
        return view;
    }
}
