package app.photo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.g_2;

import app.login.DialogActionListener;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;

public class ConfirmDialogFragment extends BaseFragment {
    public static final int CANCEL_ACTION = 0;

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        g_2.a_2 builder = new g_2.a_2(getActivity());
        builder.v(R.string.meta_name_photo);
        builder.d(true);
        builder.i(R.string.delete_confirmation);
        builder.r(R.string.delete, new DialogActionListener(this, 1));
        // Kind 0 makes the Cancel button call dialog.cancel(), so onCancel runs both for this
        // button and for a back press.
        builder.l(R.string.cancel, new DismissOrCancelListener(0));
        return builder.a();
    }

    public interface ResultListener {
        void onConfirm();
    }
}
