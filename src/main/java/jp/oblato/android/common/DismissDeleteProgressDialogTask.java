/*
 * A Runnable that dismisses the entity-deletion progress dialog of a
 * MixiFeedEntityDetailActivity2, if one is present.
 */
package jp.oblato.android.common;

import jp.oblato.android.common.dialog.DeleteEntityProcessingDialog;

public class DismissDeleteProgressDialogTask
    implements Runnable
{

    public DismissDeleteProgressDialogTask(MixiFeedEntityDetailActivity2 mixifeedentitydetailactivity2)
    {
        super();
        activity = mixifeedentitydetailactivity2;
    }

    public void run()
    {
        // This tag must match the literal tag that ShowDeleteProgressDialogTask shows the dialog
        // under. If nothing is found, the call is a no-op.
        DeleteEntityProcessingDialog deletedialog = (DeleteEntityProcessingDialog)activity.getSupportFragmentManager().findFragmentByTag("DeleteEntityProcessingDialog");
        if(deletedialog != null)
            deletedialog.dismiss();
    }

    final MixiFeedEntityDetailActivity2 activity;
}
