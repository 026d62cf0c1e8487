package jp.oblato.android.app.news.ui;

import android.view.inputmethod.InputMethodManager;

/**
 * Notifies the close listener, then hides the soft keyboard from the comment field.
 */
class NewsCheckFragment$3$1 implements Runnable
{
    final NewsCheckFragment$3 parent;

    NewsCheckFragment$3$1(NewsCheckFragment$3 outer) {
        parent = outer;
    }

    public void run() {
        if (parent.fragment.closeListener != null) {
            parent.fragment.closeListener.onCommentPagerClosed();
            // The keyboard is hidden only when a listener is set and the fragment is still
            // attached, since getActivity() is null after detach.
            if (parent.fragment.getActivity() != null)
                ((InputMethodManager) parent.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(parent.fragment.commentEditText.getWindowToken(), 0);
        }
    }
}
