/*
 * Click listener that keeps its arguments in untyped fields and picks the action by kind: kind 0
 * submits diary feedback through DiaryEntryRenderer.submitFeedback, and any other kind expands a
 * truncated text.
 */
package jp.oblato.android.profile.renderer;

import android.view.View;
import android.widget.TextView;

import app.emoji.HtmlEmojiParser;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.entity.pelvetra.object.DiaryFeedObject;

public final class DiaryFeedbackClickListener implements View.OnClickListener
{
    // selects which action the click performs
    public final int kind;

    /**
     * For kind 0 the fields hold the renderer, owner, diary and feedback collection. For any other
     * kind, target is the read-more view, person is the text view, feedObject is the
     * HtmlEmojiParser and feedback is the raw string.
     */
    public final Object target;

    public final Object feedback;
    public final Object feedObject;
    public final Object person;


    public DiaryFeedbackClickListener(Object target, Object person, Object feedObject, Object feedback, int kind)
    {
        super();

        this.kind = kind;
        this.target = target;
        this.person = person;
        this.feedObject = feedObject;
        this.feedback = feedback;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.kind) {
            case 0:
                DiaryEntryRenderer.submitFeedback((DiaryEntryRenderer) this.target, (MixiPersonCompat) this.person,
                        (DiaryFeedObject) this.feedObject, (MixiFeedbackCollection) this.feedback);
                return;
            default:
                // hides the "more" view and shows the full text in the target text view
                ((TextView) target).setVisibility(View.GONE);
                ((TextView) person).setText(((HtmlEmojiParser) this.feedObject).toSpanned((String) feedback, false));
                ((TextView) person).setOnClickListener(null);
                ((TextView) person).setClickable(false);
                break;
        }
    }
}
