package jp.oblato.android.app.news.ui;

import jp.oblato.api.entity.MixiEntryBaseRenderer;

/**
 * Shows the help dialog with the renderer's total shared count under the tag "help_dialog".
 */
class NewsDetailActivity$6 implements Runnable
{

    public void run()
    {
        HelpDialogFragment.newInstance(renderer.getTotalSharedCount()).show(activity.getSupportFragmentManager(), "help_dialog");
    }

    NewsDetailActivity$6(NewsDetailActivity newsDetailActivity, MixiEntryBaseRenderer mixiEntryBaseRenderer)
    {
        activity = newsDetailActivity;
        renderer = mixiEntryBaseRenderer;
    }

    final MixiEntryBaseRenderer renderer;
    final NewsDetailActivity activity;
}
