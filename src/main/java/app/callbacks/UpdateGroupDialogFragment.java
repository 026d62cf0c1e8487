/*
 * Lets the user rename a friend group in an AlertDialog with a live length counter. The starting
 * text comes from saved state when present, and otherwise from the group_title argument; the
 * current text is saved again on state save. onShow wires the input, the counter and both buttons
 * after the dialog is displayed. Each text change updates the counter and enables the positive
 * button only within MAX_NAME_LENGTH. submit sends the new title through the group helper and then
 * dismisses the dialog.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.helper.GroupLoaderHelper;
import jp.oblato.android.common.BaseFragment;

/**
 * 選択されたグループの名前を変更するダイアログ
 */
public class UpdateGroupDialogFragment extends BaseFragment implements DialogInterface.OnShowListener,
        TextWatcher {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Titles longer than this show the counter in the error color and cannot be submitted; exactly
     * 15 characters is still allowed.
     */
    private static final int MAX_NAME_LENGTH = 15;
    @Inject
    private GroupLoaderHelper mManageFriendGroupHelper;
    private static final String SAVE_INSTANCE_USER_EDITED_GROUP_TITLE =
            "jp.oblato.android.app.friendlist.ui.UpdateGroupDialogFragment.SaveGroupTitle";

    private AlertDialog dialog;
    private TextView counter;
    private EditText titleInput;
    private String initialTitle;

    @Override
    public void onCreate(@SuppressWarnings("SameParameterValue") final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // containsKey is checked so that a recreation without a saved title falls back to the
        // group_title argument.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(SAVE_INSTANCE_USER_EDITED_GROUP_TITLE)) {
            initialTitle = savedInstanceState.getString(SAVE_INSTANCE_USER_EDITED_GROUP_TITLE);
        } else {
            initialTitle = requireArguments().getString("group_title");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(R.layout.subwindow_edit_friendgroupname);
        builder.setNegativeButton(R.string.manage_friend_group_dialog_button_cancel, null);
        // Both buttons get null listeners here. onShow replaces their click listeners so that a
        // press does not close the dialog automatically.
        builder.setPositiveButton(R.string.manage_friend_group_dialog_button_edit, null);
        this.dialog = builder.create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        if (titleInput != null) {
            titleInput.removeTextChangedListener(this);
            // Once titleInput is cleared, onSaveInstanceState saves nothing, and a recreation
            // falls back to the group_title argument.
            titleInput = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // 編集中の値を保存しておく
        if (titleInput != null) {
            outState.putString(SAVE_INSTANCE_USER_EDITED_GROUP_TITLE, titleInput.getText().toString());
        }
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        // Views from setView can only be looked up once the dialog is shown, which is why the
        // lookups happen here.
        titleInput = this.dialog.findViewById(R.id.group_name_edit);
        Objects.requireNonNull(this.titleInput);
        this.titleInput.setText(initialTitle);
        this.counter = this.dialog.findViewById(R.id.counter);
        // The listener is added after setText and after counter is found, so setting the initial
        // text never calls updateCounter while counter is still null.
        titleInput.addTextChangedListener(this);
        updateCounter(titleInput.length());
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> dismiss());
        // Setting the click listener through getButton keeps the dialog open on a positive press;
        // submit decides when to dismiss.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> submit(UpdateGroupDialogFragment.this));
        final InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.titleInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Example: length 16 is shown against 15 in the error color and disables the positive button,
     * while length 15 uses the normal secondary color and enables it.
     */
    private void updateCounter(final int length) {
        this.counter.setText(getString(R.string.subwindow_edit_friendgroupname_description,
                length,
                MAX_NAME_LENGTH));
        this.counter.setTextColor(ContextCompat.getColor(requireContext(),
                length > MAX_NAME_LENGTH ? R.color.error_color : R.color.basic_secondary_text));
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(length <= MAX_NAME_LENGTH);
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        updateCounter(s.length());
    }

    public static void submit(final UpdateGroupDialogFragment fragment) {
        // Length is checked again because this public static method can run apart from the button
        // state.
        if (fragment.titleInput.length() > MAX_NAME_LENGTH) {
            return;
        }
        final String title = fragment.titleInput.getText().toString();
        final String fieldId = fragment.requireArguments().getString("group_field_id");
        final String groupId = fragment.requireArguments().getString("id");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(fieldId) || TextUtils.isEmpty(groupId)) {
            // いずれかが空であれば更新せずに閉じる
            fragment.dismiss();
        } else {
            // The fourth argument is null, and the dialog closes right after the call without
            // waiting for any result.
            fragment.mManageFriendGroupHelper.editGroupTitle(title, fieldId, groupId, null);
            fragment.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }
}
