/*
 * Gives code outside any screen access to the swipe jack preferences. initialize fills
 * mPreferenceManager through the context's scoped injector, and it must run first: before it,
 * updateFeatureContent finds the field null.
 */
package jp.oblato.android.app.home.swipejack;

import android.content.Context;

import javax.inject.Inject;

import app.inject.RoboInjectors;
import jp.oblato.api.entity.Balloon;

/**
 * 画面の外 (機能紹介コンテンツの同期) からフリックジャックの設定を使えるようにする
 */
public class SwipeJackInitializer {

    @Inject
    private SwipeJackPreferences mPreferenceManager;

    public void initialize(Context context) {
        RoboInjectors.getScopedInjector(context).injectMembersWithoutViews(this);
    }

    /**
     * 同期で取得した機能紹介コンテンツを保存します。null は保存済みのコンテンツを消します。
     */
    public void updateFeatureContent(Balloon content) {
        mPreferenceManager.saveFeatureContent(content);
    }
}
