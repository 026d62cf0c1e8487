package jp.oblato.android.event;

/**
 * 画面のイベントを受け取るリスナー。
 */
public interface ViewEventListener {
}
