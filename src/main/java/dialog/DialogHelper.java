/*
 * Holds only the callback an Activity implements to get a dialog's button result or cancel,
 * together with the dialog's request code.
 */
package dialog;

import android.os.Bundle;

/**
 * ダイアログの結果を受け取る側のIFをまとめる.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * ダイアログの結果を受け取るIF. 結果コードは {@link android.content.DialogInterface} のボタン定数.
     */
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Bundle data);

        void onRequestCancelled(int requestCode);
    }
}
