package jp.oblato.android.app.news.ui;

import android.view.inputmethod.InputMethodManager;

// Android内にあるsoftKeyboardを保持するmanager から hideする
class NewsCommentQuoteFragment$6$1 implements Runnable
{

    /**
     * With no close listener set, nothing happens, not even hiding the keyboard. The activity
     * check covers a fragment already detached when this runs.
     */
    public void run()
    {
        if(parent.fragment.closeListener != null)
        {
            parent.fragment.closeListener.onCommentPagerClosed();
            if(parent.fragment.getActivity() != null)
                ((InputMethodManager)parent.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(parent.fragment.commentEditText.getWindowToken(), 0);
        }
    }

    NewsCommentQuoteFragment$6$1(NewsCommentQuoteFragment$6 outer)
    {
        parent = outer;
    }

    final NewsCommentQuoteFragment$6 parent;
}
