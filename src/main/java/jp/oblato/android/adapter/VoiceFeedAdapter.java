package jp.oblato.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.oblato.R;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.common.helper.FeedFeedbackHelper;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.api.entity.MixiVoice;

/**
 * One person's voices (MixiVoice) as list rows: the poster's image, the text and the time. The rows
 * show no feedback buttons, so the screen's feedback helper and origin are not used here.
 */
public class VoiceFeedAdapter extends PersonRowAdapter<MixiVoice> {

    public VoiceFeedAdapter(final Context context, final ArrayList<MixiVoice> voices,
            final FeedFeedbackHelper feedHelper, final MixiAnalyticFrom from) {
        super(context, voices);
    }

    @Override
    protected void bind(final View view, final MixiVoice voice) {
        ((TextView) view.findViewById(R.id.message)).setText(voice.getBody());
        ((TextView) view.findViewById(R.id.time)).setText(DateFormatter.format(new Date(voice.getPostedTime())));
        imageLoader.load((ImageView) view.findViewById(R.id.profile_icon),
                voice.getPerson() != null && voice.getPerson().getThumbnailUrl() != null
                        ? voice.getPerson().getThumbnailUrl().toExternalForm() : null);
    }
}
