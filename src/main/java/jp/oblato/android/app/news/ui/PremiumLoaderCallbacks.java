/*
 * LoaderManager callbacks: onCreateLoader builds a ProfileFlagLoader on the activity whatever the
 * loader id and arguments are, and onLoadFinished copies the loaded Boolean into the activity's
 * premium field.
 */
package jp.oblato.android.app.news.ui;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.loader2.ProfileFlagLoader;

/**
 * 閲覧者がプレミアム会員かを読み込み、{@link NewsDetailActivity#premium} に入れる。
 * 読み込みに失敗したときは false になる。
 */
class PremiumLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> {
    final NewsDetailActivity activity;

    PremiumLoaderCallbacks(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        // mode 1 はプレミアムフラグの読み込み
        return new ProfileFlagLoader(activity, 1);
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
        activity.premium = data;
    }

    /**
     * Nothing is held here, so a reset leaves the activity's premium field at its last value.
     */
    @Override
    public void onLoaderReset(Loader<Boolean> loader) {
    }
}
