/*
 * Static helpers that read the typed widget error-state extra from an Intent and register a
 * back-press forwarder with an OnBackInvokedDispatcher.
 */
package jp.oblato.android.appwidget;

import android.content.Intent;
import android.window.OnBackInvokedDispatcher;

import java.io.Serializable;

import profileimage.BackInvokedForwarder;

/**
 * アプリウィジェット互換
 */
public final class WidgetCompat {

	/**
	 * エラー状態を取得する。
	 *
	 * @param intent インテント
	 * @return エラー状態
	 */
	public static Serializable getErrorStateExtra(Intent intent) {
		// The class-typed overload returns the extra only when it deserializes as
		// MainWidget.ErrorState; a missing key yields null.
		return intent.getSerializableExtra("jp.oblato.android.appwidget.MainWidget.EXTRA_ERROR_STATE",
				MainWidget.ErrorState.class);
	}

	/**
	 * OnBackInvokedDispatcherにコールバック登録する。
	 */
	public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackInvokedForwarder forwarder) {
		// The forwarder is registered at default priority.
		dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, forwarder);
	}
}
