/*
 * A Runnable that dismisses the comment-deletion progress dialog of a
 * MixiFeedEntityDetailActivity2, if that dialog is showing.
 */
package jp.oblato.android.common;

import jp.oblato.android.common.dialog.DeleteEntityProcessingDialog;

public class DismissDeleteCommentProgressDialogTask
    implements Runnable
{

    public DismissDeleteCommentProgressDialogTask(MixiFeedEntityDetailActivity2 mixifeedentitydetailactivity2)
    {
        super();
        activity = mixifeedentitydetailactivity2;
    }

    public void run()
    {
        // This tag must match the one ShowDeleteCommentProgressDialogTask shows the dialog under.
        // Using its own tag keeps this dialog apart from the entity-deletion one. A null lookup
        // means nothing is shown, so the task does nothing.
        DeleteEntityProcessingDialog deletedialog = (DeleteEntityProcessingDialog)activity.getSupportFragmentManager().findFragmentByTag("DeleteEntityCommentProcessingDialog");
        if(deletedialog != null)
            deletedialog.dismiss();
    }

    final MixiFeedEntityDetailActivity2 activity;
}
