package app.myself;

import android.content.Context;

import javax.inject.Inject;

import roboguice.inject.ContextSingleton;

/**
 * ターゲットのコンテキストを保持するクラス
 *
 * Keeps the context.
 */
@ContextSingleton
class ContextHolder {

  /**
   * Context
   */
  final Context context;

  /**
   * インスタンスを作成する。
   * Creates an instance.
   *
   * @param context コンテキスト
   */
  @Inject
  public ContextHolder(final Context context) {
    // MyselfProvider builds every API client from this context rather than from its own injected
    // one.
    this.context = context;
  }
}
