/*
 * Shows a HelpDialogFragment built from the renderer's total shared count on the activity's
 * support fragment manager, tagged "help_dialog". Both references are fixed when the task is
 * constructed.
 */
package jp.oblato.android.app.news.ui;

import jp.oblato.api.entity.MixiEntryBaseRenderer;

class ShowHelpDialogTask implements Runnable
{

    public void run()
    {
        HelpDialogFragment.newInstance(renderer.getTotalSharedCount()).show(activity.getSupportFragmentManager(), "help_dialog");
    }

    ShowHelpDialogTask(NewsDetailActivity newsDetailActivity, MixiEntryBaseRenderer mixiEntryBaseRenderer)
    {
        activity = newsDetailActivity;
        renderer = mixiEntryBaseRenderer;
    }

    final MixiEntryBaseRenderer renderer;
    final NewsDetailActivity activity;
}
