/*
 * Click listener that stores its arguments in fields and dispatches on kind. Kind 0 sends voice
 * feedback through ProfileVoiceRenderer, kind 1 runs PhotoFeedRenderer's more-button handler, and
 * any other kind opens the BBS comment editor through BaseFeedRenderer.
 */
package jp.oblato.android.profile.renderer;

import android.os.Parcelable;
import android.view.View;

import app.feed.view.AdapterItem;
import app.community.feeddetail.BaseFeedRenderer;
import feed.renderer.PhotoFeedRenderer;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.entity.pelvetra.object.PhotoFeedObject;
import jp.oblato.api.entity.pelvetra.object.VoiceFeedObject;

public final class FeedItemClickListener implements View.OnClickListener
{
    // selects which action the click performs
    public final int kind;
    public final AdapterItem owner;
    public final Parcelable person;
    /**
     * Typed Object rather than Parcelable so the photo constructor can store a String here.
     */
    public final Object feedObject;
    public final Parcelable extra;

    public FeedItemClickListener(AdapterItem owner, Parcelable person, Parcelable feedObject, Parcelable extra, int kind)
    {
        super();

        this.kind = kind;
        this.owner = owner;
        this.person = person;
        this.feedObject = feedObject;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view)
    {
        // Each case casts the fields to the types its target method needs, and the roles of the
        // fields differ by kind. In kind 1, feedObject is a String and extra is the
        // PhotoFeedObject; in the default case, person is the BbsInfo and feedObject is the
        // BbsComment.
        switch (kind) {
            case 0: {
                ProfileVoiceRenderer.sendFeedback((ProfileVoiceRenderer) owner, (MixiPersonCompat) person,
                        (VoiceFeedObject) feedObject, (MixiFeedbackCollection) extra);
                break;
            }
            case 1: {
                PhotoFeedRenderer.onMoreButtonClick((PhotoFeedRenderer) owner, (String) feedObject, (PhotoFeedObject) extra,
                        (MixiPersonCompat) person);
                break;
            }
            default: {
                BaseFeedRenderer.openCommentEditor((BbsComment) feedObject, (BbsInfo) person,
                        (MixiTypeFeedDetailApiEntry) extra, (BaseFeedRenderer) owner);
                break;
            }
        }
    }

    /**
     * Fixes kind to 1 for the photo more button.
     */
    public FeedItemClickListener(PhotoFeedRenderer owner, String feedObject, PhotoFeedObject extra,
            MixiPersonCompat person)
    {
        this.kind = 1;
        this.owner = owner;
        this.feedObject = feedObject;
        this.extra = extra;
        this.person = person;
    }
}
