/*
 * A Runnable whose tag a picks one of three deferred actions, using an owner b and two arguments c
 * and e. Tag 0 passes a future and a WorkerWrapper to a static t_2 method. Tag 1 opens a message
 * options dialog from a MessageThreadFragment. Any other tag shows comment actions through
 * VoiceEntryDetailAdapter. The types of b, c and e must match the tag, or the casts in run throw
 * ClassCastException.
 */
package androidx.work.impl;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.feed.view.CommentItem;
import jp.oblato.android.app.message.ui.MessageThreadFragment;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import message.thread.MessageOptionsDialog;
import voice.VoiceEntryDetailAdapter;

public final class r_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object e;

    /**
     * The owner comes first and the tag second, so the argument order differs from the field
     * order.
     */
    public r_2(Object owner, int i, Object first, Object second) {
        this.a = i;
        this.b = owner;
        this.c = first;
        this.e = second;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                com.google.common.util.concurrent.d_2 future = (com.google.common.util.concurrent.d_2) this.c;
                t_2.c((t_2) this.b, future, (WorkerWrapper) this.e);
                return;
            case 1:
                MessageThreadFragment messageThreadFragment = (MessageThreadFragment) this.b;
                FragmentManager fragmentManager = messageThreadFragment.getFragmentManager();
                // Fragment.getFragmentManager returns null while the fragment is not attached; the
                // dialog is then skipped without any error.
                if (fragmentManager != null) {
                    MixiMessageV2 mixiMessageV2 = (MixiMessageV2) this.c;
                    String str = (String) this.e;
                    // The dialog gets the message under key mixiMessageV2 and the user id string
                    // under myselfId, and is registered under the tag MessageActionDialogFragment.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("mixiMessageV2", mixiMessageV2);
                    bundle.putString("myselfId", str);
                    MessageOptionsDialog messageOptionsDialog = new MessageOptionsDialog();
                    messageOptionsDialog.setArguments(bundle);
                    messageOptionsDialog.show(fragmentManager, "MessageActionDialogFragment");
                    return;
                }
                return;
            default:
                CommentItem.CommentViewHolder holder = (CommentItem.CommentViewHolder) this.e;
                VoiceEntryDetailAdapter adapter = (VoiceEntryDetailAdapter) this.b;
                // The static helper takes the comment, the holder and then the adapter, which is
                // not the order of the fields b, c, e.
                VoiceEntryDetailAdapter.showCommentActions((MixiCommentEntity) this.c, holder, adapter);
                return;
        }
    }
}
