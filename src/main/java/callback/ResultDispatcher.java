/*
 * Holds only the Listener contract through which a shown dialog reports a button result or a
 * cancel, each tagged with its request code.
 */
package callback;

import android.os.Bundle;

/**
 * ダイアログなどの結果を、要求コードつきで画面に渡す先.
 */
public final class ResultDispatcher {

    private ResultDispatcher() {
    }

    /**
     * 結果を受け取るIF. resultCode は {@link android.content.DialogInterface} のボタン定数.
     */
    public interface Listener {
        void onResult(int requestCode, int resultCode, Bundle data);

        void onCancel(int requestCode);
    }
}
