/*
 * Shows the Action values as dialog items in enum order and turns the tapped index back into an
 * Action for the target fragment.
 */
package jp.oblato.android.app.compose;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import community.ui.DialogClickDispatcher;
import jp.oblato.android.R;

/**
 * 添付写真の操作 (編集・削除) を選ぶダイアログ。
 * <p>
 * 選ばれた操作は target fragment の {@link ActionListener} に ARG_POSITION の位置と一緒に渡される。
 */
public class CommonPhotoActionDialogFragment extends DialogFragment {

    public enum Action {
        EDIT_PHOTO(R.string.main_menu_edit),
        REMOVE_PHOTO(R.string.delete);

        final int labelResId;

        Action(int labelResId) {
            this.labelResId = labelResId;
        }
    }

    public interface ActionListener {
        void onActionSelected(Action action, int position);
    }

    /**
     * 一覧の which 番目の操作を target fragment に伝える。target が ActionListener でなければ何もしない。
     */
    public static void onActionSelected(CommonPhotoActionDialogFragment fragment, int which) {
        // which indexes Action.values(), the same order onCreateDialog uses for the labels, so
        // reordering the enum keeps labels and actions aligned.
        Fragment target = fragment.getTargetFragment();
        // requireArguments throws when the dialog was created without arguments.
        if (target instanceof ActionListener) {
            ((ActionListener) target).onActionSelected(Action.values()[which],
                    fragment.requireArguments().getInt("ARG_POSITION"));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Labels are built from Action.values(), so adding an enum constant adds a dialog row.
        Action[] actions = Action.values();
        CharSequence[] labels = new CharSequence[actions.length];
        for (int i = 0; i < actions.length; i++) {
            labels[i] = getString(actions[i].labelResId);
        }
        return new AlertDialog.Builder(requireContext())
                .setItems(labels, new DialogClickDispatcher(this, 2))
                .create();
    }
}
