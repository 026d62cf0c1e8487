package app.hometab;

import jp.oblato.android.common.LoggingFragment;

/**
 * ホーム画面のタブの基底クラス。TabFragmentFactory が生成し、HomePagerAdapter がページとして表示する。
 */
public abstract class BaseHomeTabFragment extends LoggingFragment implements HomeTab {

    /**
     * タブの内容を再読み込みします。再読み込みしないタブ (CommunityFragment) は何もしません。
     */
    public void reloadContent() {
    }
}
