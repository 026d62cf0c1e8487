/*
 * Routes a favorite-button click by kind. Kind 0 casts target to ReviewDetailAdapter and calls
 * toggleFavorite; any other kind casts it to VoiceEntryDetailAdapter and calls
 * toggleVoiceFavorite. canFeedback is passed through unchanged, so a kind that does not match the
 * target's class fails the cast only when clicked.
 */
package review.detail;

import android.view.View;

import jp.oblato.android.common.ui.FeedCommentAdapterBase;
import voice.VoiceEntryDetailAdapter;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int kind;
    public final boolean canFeedback;
    public final FeedCommentAdapterBase target;

    public FeedbackClickListener(FeedCommentAdapterBase feedCommentAdapterBase, boolean z, int i) {
        this.kind = i;
        this.target = feedCommentAdapterBase;
        this.canFeedback = z;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ReviewDetailAdapter.toggleFavorite((ReviewDetailAdapter) this.target, this.canFeedback);
                return;
            default:
                VoiceEntryDetailAdapter.toggleVoiceFavorite((VoiceEntryDetailAdapter) this.target, this.canFeedback);
                return;
        }
    }
}
