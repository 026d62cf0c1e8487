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
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.common.helper.FeedFeedbackHelper;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.MixiVoice;

/**
 * One person's voices (MixiVoice) as list rows: the poster's image, the text and the time. The list
 * is the caller's; a change of it is shown after notifyDataSetChanged. The rows show no feedback
 * buttons, so the screen's feedback helper and origin are not used here.
 */
public class VoiceFeedAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<MixiVoice> voices;
    private final ImageViewLoader imageLoader;

    public VoiceFeedAdapter(final Context context, final ArrayList<MixiVoice> voices,
            final FeedFeedbackHelper feedHelper, final MixiAnalyticFrom from) {
        this.context = context;
        this.voices = voices;
        this.imageLoader = new ImageViewLoader(context);
    }

    @Override
    public int getCount() {
        return voices.size();
    }

    @Override
    public MixiVoice getItem(final int position) {
        return voices.get(position);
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
        final MixiVoice voice = getItem(position);
        ((TextView) view.findViewById(R.id.message)).setText(voice.getBody());
        ((TextView) view.findViewById(R.id.time)).setText(DateFormatter.format(new Date(voice.getPostedTime())));
        imageLoader.load((ImageView) view.findViewById(R.id.profile_icon),
                voice.getPerson() != null && voice.getPerson().getThumbnailUrl() != null
                        ? voice.getPerson().getThumbnailUrl().toExternalForm() : null);
        return view;
    }
}
