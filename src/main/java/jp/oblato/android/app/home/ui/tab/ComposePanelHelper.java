package jp.oblato.android.app.home.ui.tab;

/**
 * ホームタブの投稿作成パネルのヘルパ (ContextSingleton).
 * Only bound in MixiModule; no caller in the app uses a member of it.
 */
public class ComposePanelHelper {
}
