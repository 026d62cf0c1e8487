package jp.oblato.android.app.news.ui;

class NewsDetailActivity$4 implements Runnable {
    final NewsDetailActivity activity;

    NewsDetailActivity$4(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The fragment is looked up again at run time, because it may have been removed between
        // posting and running.
        final NewsCommentViewPagerFragment newsQuoteFragment = (NewsCommentViewPagerFragment) activity
                .getSupportFragmentManager().findFragmentByTag("NewsCommentViewPagerFragment");
        if (newsQuoteFragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(newsQuoteFragment).commit();
        }
    }
}
