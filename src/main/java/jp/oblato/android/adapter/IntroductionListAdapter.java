/*
 * Fills person_updates_row rows with MixiMemberIntroduction data. PersonRowAdapter does the
 * inflation, recycling and list access, so this class only sets the row's views.
 */
package jp.oblato.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.oblato.R;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.entity.MixiPerson;

/**
 * Introductions written of one person (MixiMemberIntroduction) as list rows: the writer's image and
 * name, the relation and the text.
 */
public class IntroductionListAdapter extends PersonRowAdapter<MixiMemberIntroduction> {

    public IntroductionListAdapter(final Context context, final ArrayList<MixiMemberIntroduction> introductions) {
        super(context, introductions);
    }

    @Override
    protected void bind(final View view, final MixiMemberIntroduction introduction) {
        // The writer or the relation may be null; the matching view then gets an empty string
        // instead of failing.
        final MixiPerson writer = introduction.getMember();
        ((TextView) view.findViewById(R.id.message)).setText(introduction.getDetails());
        ((TextView) view.findViewById(R.id.feed_type_label)).setText(introduction.getRelation() != null
                ? introduction.getRelation().getName() : "");
        ((TextView) view.findViewById(R.id.time)).setText(writer != null ? writer.getDisplayName() : "");
        // The thumbnail URL is handed over as a string, or as null when the writer or the URL is
        // missing.
        imageLoader.load((ImageView) view.findViewById(R.id.profile_icon),
                writer != null && writer.getThumbnailUrl() != null ? writer.getThumbnailUrl().toExternalForm() : null);
    }
}
