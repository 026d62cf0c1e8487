/*
 * Positive-button handler for the recipient change confirmation: it applies the pending recipient
 * to the compose fragment with doMove true, so the prompt is skipped and the current text and
 * photo are replaced.
 */
package jp.oblato.android.common.ui;

import android.content.DialogInterface;

import jp.oblato.android.common.event.CommentScrollHandler;
import jp.oblato.api.entity.person.MixiPersonCompat;

public final class ConfirmRecipientChangeListener implements DialogInterface.OnClickListener {
    public final FeedEntityCommentComposeFragment fragment;
    public final MixiPersonCompat recipient;
    public final CommentScrollHandler scrollHandler;

    public ConfirmRecipientChangeListener(FeedEntityCommentComposeFragment fragment, MixiPersonCompat recipient, CommentScrollHandler scrollHandler) {
        this.fragment = fragment;
        this.recipient = recipient;
        this.scrollHandler = scrollHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.setRecipient(recipient, true, scrollHandler);
    }
}
