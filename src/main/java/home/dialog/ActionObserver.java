package home.dialog;

/**
 * ConfirmDialogFragment の親 Fragment が実装する。確認ボタンで呼ばれる。
 */
public interface ActionObserver {
	void onTransferApiServer();
}
