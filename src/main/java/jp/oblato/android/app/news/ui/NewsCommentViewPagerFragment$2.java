package jp.oblato.android.app.news.ui;

// 非コメントモードへ
class NewsCommentViewPagerFragment$2
    implements Runnable
{

    public void run()
    {
        // With no listener set, comment mode is not left.
        if(fragment.closeListener != null)
            fragment.closeListener.onCommentPagerClosed();
    }

    NewsCommentViewPagerFragment$2(NewsCommentViewPagerFragment newsCommentViewPagerFragment)
    {
        fragment = newsCommentViewPagerFragment;
    }

    final NewsCommentViewPagerFragment fragment;
}
