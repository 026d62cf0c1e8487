package app.hometab;

import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;

/**
 * ホーム画面のタブとして表示される画面。HomePagerAdapter は復元した Fragment をこの識別子でタブに振り分ける。
 */
public interface HomeTab {
    HomeViewPagerIdentifier getTabIdentifier();
}
