/*
 * A Runnable that shows the plain delete-progress dialog under DeleteEntityProcessingDialog.TAG,
 * unless a dialog is already registered under that tag.
 */
package jp.oblato.android.common;

import jp.oblato.android.common.dialog.DeleteEntityProcessingDialog;

class ShowDefaultDeleteProgressDialogTask
    implements Runnable
{

    ShowDefaultDeleteProgressDialogTask(MixiFeedEntityDetailActivity2 mixifeedentitydetailactivity2)
    {
        super();
        activity = mixifeedentitydetailactivity2;
    }

    public void run()
    {
        DeleteEntityProcessingDialog fragment = (DeleteEntityProcessingDialog)activity.getSupportFragmentManager().findFragmentByTag(DeleteEntityProcessingDialog.TAG);
        // A new dialog is shown only when none exists, so running this twice still leaves one
        // dialog. Unlike the other show tasks, it uses newInstance() with no title or message ids.
        if(fragment == null)
            DeleteEntityProcessingDialog.newInstance().show(activity.getSupportFragmentManager(), DeleteEntityProcessingDialog.TAG);
    }

    final MixiFeedEntityDetailActivity2 activity;
}
