/*
 * Bundles what AccessBlockStatusHelper needs for one kind of action: the helper itself, the loader
 * ID the status fetch runs under, and the message to show through the given FragmentManager when
 * access is blocked.
 */
package jp.oblato.android.app.accessblock.helper;

import androidx.fragment.app.FragmentManager;

import app.dialog2.MessageDialogFragment2;

/**
 * アクセスがブロックされていたときに、指定のメッセージのダイアログを表示する。
 */
public final class AccessBlockDialogCallback {
    public final AccessBlockStatusHelper helper;
    private final FragmentManager fragmentManager;
    private final int messageResId;
    /** 状態の取得に使う Loader の ID */
    final int loaderId;

    public AccessBlockDialogCallback(AccessBlockStatusHelper helper, FragmentManager fragmentManager,
            int messageResId, int loaderId) {
        this.helper = helper;
        this.fragmentManager = fragmentManager;
        this.messageResId = messageResId;
        this.loaderId = loaderId;
    }

    /**
     * ダイアログを表示する。画面は閉じない。
     */
    public final void showDialog() {
        // The dialog is built from messageResId alone and added under a fixed tag.
        MessageDialogFragment2.newInstance(messageResId, false)
                .show(fragmentManager, "AccessBlockStatusDialogFragment");
    }
}
