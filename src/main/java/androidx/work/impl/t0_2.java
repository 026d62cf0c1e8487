/*
 * A Runnable whose tag a selects one of three calls on owner b with arguments c and e. Tag 0
 * passes a z and WorkerParameters.a_2 to a static u0_2 method, and tag 1 passes a WorkDatabase, a
 * String and a v0_2 to a utils helper. Any other tag shows comment actions via
 * CommunicationEntryDetailAdapter.
 */
package androidx.work.impl;

import androidx.work.WorkerParameters;

import app.communication.CommunicationEntryDetailAdapter;
import app.feed.view.CommentItem;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

public final class t0_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object e;

    /**
     * The owner comes before the tag, as in r_2.
     */
    public t0_2(Object owner, int i, Object first, Object second) {
        this.a = i;
        this.b = owner;
        this.c = first;
        this.e = second;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                Object runtimeExtras = this.e;
                u0_2.c((u0_2) this.b, (z) this.c, (WorkerParameters.a_2) runtimeExtras);
                break;
            case 1:
                androidx.work.impl.utils.d_2.a((WorkDatabase) this.b, (String) this.c, (v0_2) this.e);
                break;
            default:
                CommunicationEntryDetailAdapter.showCommentActions((CommunicationEntryDetailAdapter) this.b,
                        (MixiCommentEntity) this.c, (CommentItem.CommentViewHolder) this.e);
                break;
        }
    }
}
