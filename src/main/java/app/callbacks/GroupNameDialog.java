/*
 * Lets the user name a new friend group in an alert dialog with a live length counter capped at 15
 * characters. The views are looked up in onShow, once the dialog's content exists. The fragment
 * then registers as text watcher, sets the counter and attaches its own button click listeners.
 * Each text change recolors the counter and enables the create button only at 15 characters or
 * fewer. saveGroupName checks the limit again before passing the name to GroupLoaderHelper and
 * dismissing.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.helper.GroupLoaderHelper;
import jp.oblato.android.common.BaseFragment;

public class GroupNameDialog extends BaseFragment implements DialogInterface.OnShowListener, TextWatcher {
    @Inject private GroupLoaderHelper mManageFriendGroupHelper;
    public static final int INITIAL_ACTION = 0;
    private EditText input;
    private TextView counter;
    private AlertDialog dialog;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(R.layout.manage_friend_create_group_dialog);
        // The buttons get null listeners here; the real ones are attached in onShow so a click
        // does not close the dialog on its own, which lets saveGroupName refuse an overlong name.
        builder.setNegativeButton(R.string.manage_friend_group_dialog_button_cancel, null);
        builder.setPositiveButton(R.string.manage_friend_group_dialog_button_create, null);
        dialog = builder.create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public final void onDestroyView() {
        // Removes the watcher before the view goes away so later text events do not reach this
        // fragment; the null check covers a dialog that was never shown.
        if (input != null) {
            input.removeTextChangedListener(this);
            input = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // this.dialog is needed because the parameter named dialog hides the field.
        input = (EditText) this.dialog.findViewById(R.id.group_name);
        counter = (TextView) this.dialog.findViewById(R.id.length_counter);
        input.addTextChangedListener(this);
        final int q = input.length();
        // Sets counter and button state at once for any text already present, e.g. an empty field
        // shows 0 of 15.
        updateCounter(q);
        // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE.
        this.dialog.getButton(-2).setOnClickListener(v -> dismiss());
        this.dialog.getButton(-1).setOnClickListener(v -> saveGroupName(this));
        // SHOW_IMPLICIT asks for the soft keyboard without forcing it.
        InputMethodManager m = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        updateCounter(s.length());
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    // グループ名は 15 文字まで
    private void updateCounter(int current) {
        counter.setText(
                getString(R.string.manage_friend_group_dialog_count_format, Integer.valueOf(current),
                        Integer.valueOf(15)));
        // Example: 15 characters keeps the normal color and the create button enabled; 16 switches
        // to the error color and disables it.
        final int resId = (current <= 15) ? R.color.group_name_counter_normal : R.color.input_error;
        counter.setTextColor(ContextCompat.getColor(requireContext(), resId));
        final int n = 15;
        dialog.getButton(-1).setEnabled(current <= n);
    }


    public static void saveGroupName(GroupNameDialog param) {
        // Repeats the limit check because this static method is also reached from
        // RouteClickListener, not only from the create button that updateCounter disables.
        if (param.input.length() > 15) {
            return;
        }

        final String newName = param.input.getText().toString();
        param.mManageFriendGroupHelper.createGroup(newName);
        param.dismiss();
    }
}
