package jp.oblato.android.common;

import fragments.InjectingFragment;

/**
 * 画面を構成するフラグメントの基底クラス。メンバの注入は {@link InjectingFragment} が行う。
 */
public class LoggingFragment extends InjectingFragment {
}
