/*
 * One dialog click listener that picks its behaviour from action: 0 opens a URL from a
 * UrlListDialogFragment, and every other value queues a comment delete on a
 * CommentDeleteDialogFragment.
 */
package app.dialog;

import android.content.DialogInterface;
import android.net.Uri;

import jp.oblato.android.util.LinkOpener;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    // switch分岐の対象
    public final int action;

    // ハンドリングのターゲット
    public final Object target;

    public DialogClickListener2(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                UrlListDialogFragment fragment = (UrlListDialogFragment) target;
                // which is the index of the tapped item and matches urls, because the items array
                // was copied from that list in order; tapping the third row opens urls.get(2).
                LinkOpener.openUrl(fragment.getActivity(), Uri.parse(fragment.urls.get(which)));
                break;
            default:
                // Any non-zero action casts target, so target must be a
                // CommentDeleteDialogFragment or the cast throws ClassCastException.
                CommentDeleteDialogFragment.postDeleteTask((CommentDeleteDialogFragment) target);
                break;
        }
    }
}
