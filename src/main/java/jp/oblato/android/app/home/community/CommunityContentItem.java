/*
 * Defines the three community feed modes. Each one pairs a referrer tag and a page URL with a tab
 * label, and getUrl supplies the address CommunityFragment loads first.
 */
package jp.oblato.android.app.home.community;

public enum CommunityContentItem
{
    CARD("timeline", "https://sampleapp.example/new_bbs.pl?mode=new_detail", "CARD"),
    LIST("topics", "https://sampleapp.example/new_bbs.pl?mode=new", "LIST"),
    HISTORY("history", "https://sampleapp.example/new_bbs.pl?mode=history", "HISTORY");

    private final String mUrl;
    private final String mReferrer;
    private final long mDisplayPeriodMillis;
    private final String mTabLabel;
    private final int mTabColor;

    /**
     * The tab color and display period are the same fixed values for all three constants.
     */
    CommunityContentItem(String referrer, String url, String tabLabel)
    {
        this.mReferrer = referrer;
        this.mUrl = url;
        this.mTabLabel = tabLabel;
        this.mTabColor = -16776961;
        this.mDisplayPeriodMillis = 259200000L;
    }

    public final String getUrl()
    {
        return this.mUrl;
    }

}
