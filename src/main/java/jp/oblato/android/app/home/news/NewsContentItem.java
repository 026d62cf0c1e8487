/*
 * Lists the news tab's content entries, each holding a referrer key, page URL, tab label, tab
 * colour and display period in final fields set once by the constructor; NewsFragment passes the
 * VIEW_NEWS entry's getUrl value as the page to open after the login cookie fetch.
 */
package jp.oblato.android.app.home.news;

import android.text.format.DateUtils;

/**
 * ニュースタブのコンテンツ
 */
public enum NewsContentItem {

    VIEW_NEWS("news_top",
            "https://news.sns.example/list_news.pl",
            "NEWS",
            0xff0000ff, // TODO 未使用
            3 * DateUtils.DAY_IN_MILLIS); // TODO 未使用

    private final String mReferrer;
    private final String mUrl;
    private final String mTabLabel;
    private final int mTabColor;
    private final long mDisplayPeriodMillis;

    NewsContentItem(String referrer, String url, String tabLabel, int tabColorId,
                    long displayPeriodMillis) {
        mReferrer = referrer;
        mUrl = url;
        mTabLabel = tabLabel;
        mTabColor = tabColorId;
        mDisplayPeriodMillis = displayPeriodMillis;
    }

    public final String getUrl() {
        return mUrl;
    }
}
