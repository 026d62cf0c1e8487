package jp.oblato.android.common;

import jp.oblato.R;
import jp.oblato.android.common.dialog.DeleteEntityProcessingDialog;

public class MixiFeedEntityDetailActivity2$2
    implements Runnable
{

    public MixiFeedEntityDetailActivity2$2(MixiFeedEntityDetailActivity2 mixifeedentitydetailactivity2, int i, int j)
    {
        super();
        activity = mixifeedentitydetailactivity2;
        titleResId = R.string.voice_entry_detail_delete_dialog_title;
        messageResId = R.string.voice_entry_detail_delete_progress_message;
    }

    public void run()
    {
        // Shows the progress dialog only if none exists under this tag, so repeated runs never
        // stack dialogs.
        DeleteEntityProcessingDialog fragment = (DeleteEntityProcessingDialog)activity.getSupportFragmentManager().findFragmentByTag("DeleteEntityProcessingDialog");
        if(fragment == null)
            DeleteEntityProcessingDialog.newInstance(titleResId, messageResId).show(activity.getSupportFragmentManager(), "DeleteEntityProcessingDialog");
    }

    final MixiFeedEntityDetailActivity2 activity;
    final int messageResId;
    final int titleResId;
}
