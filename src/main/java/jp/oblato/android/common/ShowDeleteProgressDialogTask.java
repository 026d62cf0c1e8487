/*
 * A Runnable that shows the entity-deletion progress dialog under a literal tag, with a
 * caller-supplied title and message, unless one is already present.
 */
package jp.oblato.android.common;

import jp.oblato.android.common.dialog.DeleteEntityProcessingDialog;

public class ShowDeleteProgressDialogTask
    implements Runnable
{

    /**
     * i is the title string resource and j is the message string resource. Both are passed
     * unchanged to DeleteEntityProcessingDialog.newInstance.
     */
    public ShowDeleteProgressDialogTask(MixiFeedEntityDetailActivity2 mixifeedentitydetailactivity2, int i, int j)
    {
        super();
        activity = mixifeedentitydetailactivity2;
        titleResId = i;
        messageResId = j;
    }

    public void run()
    {
        DeleteEntityProcessingDialog fragment = (DeleteEntityProcessingDialog)activity.getSupportFragmentManager().findFragmentByTag("DeleteEntityProcessingDialog");
        if(fragment == null)
            DeleteEntityProcessingDialog.newInstance(titleResId, messageResId).show(activity.getSupportFragmentManager(), "DeleteEntityProcessingDialog");
    }

    final MixiFeedEntityDetailActivity2 activity;
    final int messageResId;
    final int titleResId;
}
