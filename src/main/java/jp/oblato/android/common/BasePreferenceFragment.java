/*
 * Base for settings screens that injects non-view members in onCreate and hands preference setup
 * to subclasses through the onPreferencesLoaded hook.
 */
package jp.oblato.android.common;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.inject.RoboInjectors;

/**
 * メンバの注入を行う設定画面フラグメントの基底クラス。
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoboInjectors.getScopedInjector(requireActivity()).injectMembersWithoutViews(this);
    }

    /** {@inheritDoc} */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Final, so every subclass goes through this hook; the hook receives neither
        // savedInstanceState nor rootKey.
        onPreferencesLoaded();
    }

    /**
     * 設定画面の準備ができたときに呼ばれる。
     */
    public abstract void onPreferencesLoaded();
}
