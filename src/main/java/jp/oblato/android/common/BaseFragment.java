package jp.oblato.android.common;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.inject.RoboInjectors;

/**
 * メンバの注入を行うフラグメント・ダイアログの基底クラス。
 * コンテナに追加されたときは通常のフラグメントとして、show() されたときはダイアログとして振る舞う。
 */
public class BaseFragment extends DialogFragment {

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-view members are injected right after super.onCreate, before any view or dialog
        // exists.
        RoboInjectors.getScopedInjector(requireActivity()).injectMembersWithoutViews(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RoboInjectors.getScopedInjector(requireActivity()).injectViewMembers(this);
    }
}
