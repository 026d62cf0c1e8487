/*
 * A Runnable that looks up the delete-progress dialog under DeleteEntityProcessingDialog.TAG in
 * the activity's support fragment manager and dismisses it. If no dialog is found it does nothing,
 * so running it twice is harmless.
 */
package jp.oblato.android.common;

import jp.oblato.android.common.dialog.DeleteEntityProcessingDialog;

class DismissDefaultDeleteProgressDialogTask
    implements Runnable
{

    DismissDefaultDeleteProgressDialogTask(MixiFeedEntityDetailActivity2 mixifeedentitydetailactivity2)
    {
        super();
        activity = mixifeedentitydetailactivity2;
    }

    public void run()
    {
        DeleteEntityProcessingDialog deletedialog = (DeleteEntityProcessingDialog)activity.getSupportFragmentManager().findFragmentByTag(DeleteEntityProcessingDialog.TAG);
        if(deletedialog != null)
            deletedialog.dismiss();
    }

    final MixiFeedEntityDetailActivity2 activity;
}
