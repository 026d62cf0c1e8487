package app.communication;

import android.view.View;

import jp.oblato.android.common.ui.FeedCommentAdapterBase;
import app.jaldavan.JaldaVanEntryAdapter;

public final class FlagClickListener implements View.OnClickListener {
    public final boolean enabled;
    public final FeedCommentAdapterBase target;
    public final int kind;

    public FlagClickListener(FeedCommentAdapterBase target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 goes to the communication entry adapter. Every other kind casts target to
        // JaldaVanEntryAdapter, which fails if target is a different adapter.
        switch (kind) {
            case 0: CommunicationEntryDetailAdapter.onFeedbackClick((CommunicationEntryDetailAdapter) target, enabled); break;
            default: JaldaVanEntryAdapter.toggleFeedback((JaldaVanEntryAdapter) target, enabled); break;
        }
    }
}
