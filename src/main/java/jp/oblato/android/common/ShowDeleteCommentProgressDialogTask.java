/*
 * A Runnable that shows the comment-deletion progress dialog, with the comment-delete title and
 * message, in a MixiFeedEntityDetailActivity2.
 */
package jp.oblato.android.common;

import jp.oblato.R;
import jp.oblato.android.common.dialog.DeleteEntityProcessingDialog;

public class ShowDeleteCommentProgressDialogTask
    implements Runnable
{

    public ShowDeleteCommentProgressDialogTask(MixiFeedEntityDetailActivity2 mixifeedentitydetailactivity2)
    {
        super();
        activity = mixifeedentitydetailactivity2;
    }

    public void run()
    {
        DeleteEntityProcessingDialog fragment = (DeleteEntityProcessingDialog)activity.getSupportFragmentManager().findFragmentByTag("DeleteEntityCommentProcessingDialog");
        // It shows the dialog only if none is found under this tag, so repeated runs leave one
        // dialog. DismissDeleteCommentProgressDialogTask removes it by the same tag.
        if(fragment == null)
            DeleteEntityProcessingDialog.newInstance(R.string.feed_entity_detail_comment_delete_dialog_title, R.string.feed_entity_detail_comment_delete_progress_message).show(activity.getSupportFragmentManager(), "DeleteEntityCommentProcessingDialog");
    }

    final MixiFeedEntityDetailActivity2 activity;
}
