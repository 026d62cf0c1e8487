/*
 * Per-tab data kept as the TabLayout tab's tag, for selection styling.
 */
package jp.oblato.android.app.home.ui.tab;

public class TabItem {
    public HomeViewPagerIdentifier identifier;
    public int backgroundColor;
    public int titleColor;
    public String title;
}
