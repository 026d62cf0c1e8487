package jp.oblato.android.app.compose;

/**
 * 投稿画面のフラグメントが、未保存の入力の有無が変わったことをホストの Activity に伝えるIF.
 */
public interface ComposeUnsavedStateListener {

    /**
     * @param currentIdentifier 入力があるページ
     * @param hasUnsavedData    未保存の入力がある場合は true
     */
    void onUnsavedDataChanged(ComposeViewPagerIdentifier currentIdentifier, boolean hasUnsavedData);
}
