package jp.oblato.android.app.news.ui;

import jp.oblato.R;

// コメントモードに変化
class NewsDetailActivity$3 implements Runnable {
    final NewsDetailActivity activity;

    NewsDetailActivity$3(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The tag is checked again when the posted work runs, so two quick calls still add only
        // one pager.
        if (activity.getSupportFragmentManager().findFragmentByTag("NewsCommentViewPagerFragment") == null) {
            // A premium value that is still unknown counts as not premium.
            boolean isPremium = (activity.premium != null && activity.premium == true);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.container_news_comment_fragment,
                    NewsCommentViewPagerFragment.newInstance(activity.newsDetailFragment.news, isPremium),
                    "NewsCommentViewPagerFragment").commit();
        }

    }
}
