package jp.oblato.android.app.news.ui;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for the comment field. It does nothing if the fragment is no longer
 * attached when this runs.
 */
class NewsCommentQuoteFragment$1
    implements Runnable
{

    public void run()
    {
        Activity activity = fragment.getActivity();
        if(activity != null)
            ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(fragment.commentEditText, 0);
    }

    NewsCommentQuoteFragment$1(NewsCommentQuoteFragment newsCommentQuoteFragment)
    {
        fragment = newsCommentQuoteFragment;
    }

    final NewsCommentQuoteFragment fragment;
}
