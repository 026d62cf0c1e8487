/*
 * A Runnable that replaces any open delete-comment dialog in a MixiFeedEntityDetailActivity2 with
 * a fresh one. The new dialog is built from the captured labels, comment, entity, resource id and
 * refresh flag. All values are fixed at construction, so the task can be queued and still run with
 * them later.
 */
package jp.oblato.android.common;

import jp.oblato.android.common.dialog.DeleteCommentDialog;
import jp.oblato.api.ResourceId;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.api.entity.MixiInternalApiCommentEntity;

public class ShowDeleteCommentDialogTask
    implements Runnable
{

    public ShowDeleteCommentDialogTask(MixiFeedEntityDetailActivity2 mixifeedentitydetailactivity2, String labelArray[], MixiFeedEntityComment mixifeedentitycomment, MixiInternalApiCommentEntity mixiinternalapicommententity, ResourceId resourceid, boolean flag)
    {
        super();
        activity = mixifeedentitydetailactivity2;
        labels = labelArray;
        comment = mixifeedentitycomment;
        entity = mixiinternalapicommententity;
        resourceId = resourceid;
        shouldRefresh = flag;
    }

    public void run()
    {
        DeleteCommentDialog deletecommentdialog = (DeleteCommentDialog)activity.getSupportFragmentManager().findFragmentByTag(DeleteCommentDialog.TAG);
        // Dismissing first means the newest request replaces the old dialog. The progress-dialog
        // tasks do the opposite and keep an existing dialog.
        if(deletecommentdialog != null)
            deletecommentdialog.dismiss();
        DeleteCommentDialog deletecommentdialog1 = DeleteCommentDialog.newInstance(labels, comment, entity, resourceId, shouldRefresh);
        deletecommentdialog1.show(activity.getSupportFragmentManager(), DeleteCommentDialog.TAG);
    }

    final MixiFeedEntityDetailActivity2 activity;
    final MixiFeedEntityComment comment;
    final MixiInternalApiCommentEntity entity;
    final String labels[];
    final ResourceId resourceId;
    final boolean shouldRefresh;
}
