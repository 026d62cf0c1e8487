/*
 * Shows a dialog for entering a new relation name of at most 15 characters and registers it
 * through the injected relation helper. The buttons get null listeners when built and are rewired
 * in onShow, so pressing OK no longer dismisses on its own and submitRelation decides whether to
 * close. onShow also finds the views, fills the field with the id argument or the saved text, and
 * starts watching edits. Each change updates a counter, its colour and whether OK is enabled.
 */
package jp.oblato.android.app;

import jp.oblato.android.R;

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

import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.profile.helper.RelationEditHelper;

import javax.inject.Inject;

/**
 * 続柄新規登録ダイアログ
 */
public class RelationCreateDialogFragment extends BaseFragment implements DialogInterface.OnShowListener, TextWatcher
{
    public static final int NONE = 0;

    @Inject RelationEditHelper mRelationManager;

    /**
     * Kept so that onShow and updateCount can reach the buttons and views; it exists only after
     * onCreateDialog has run.
     */
    private AlertDialog dialog;

    private EditText editText;

    private TextView countText;

    /**
     * First text for the input: the id argument on first creation, or the text saved before
     * recreation.
     */
    private String targetId;

    /** 入力された続柄を登録してダイアログを閉じる */
    public static void submitRelation(final RelationCreateDialogFragment fragment)
    {
        // Text over the limit leaves the dialog open and saves nothing, though updateCount
        // normally disables OK in that case. An empty name closes without saving, and any other
        // name is added and then closes. Example: 16 characters does nothing, while 5 characters
        // adds the name and dismisses.
        if (fragment.editText.length() <= 15) {
            final String name = fragment.editText.getText().toString();
            if (TextUtils.isEmpty(name)) {
                fragment.dismiss();
            } else {
                fragment.mRelationManager.addRelation(name);
                fragment.dismiss();
            }
        }
    }

    @Override public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The saved key wins over the argument, so text typed before a configuration change comes
        // back instead of the original id.
        if (savedInstanceState == null || !savedInstanceState.containsKey("jp.oblato.android.app.IntroductionRelationCreateDialogFragment.SAVED_INSTANCE_NAME")) {
            targetId = requireArguments().getString("id");
        } else {
            targetId = savedInstanceState.getString("jp.oblato.android.app.IntroductionRelationCreateDialogFragment.SAVED_INSTANCE_NAME");
        }
    }

    @Override public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(R.layout.dialog_relation_edit_create);
        // These null listeners are replaced on the buttons in onShow, because the buttons exist
        // only once the dialog is shown.
        builder.setNegativeButton(R.string.activity_menu_new_relation_negative, null);
        builder.setPositiveButton(R.string.activity_menu_new_relation_positive, null);
        dialog = builder.create();
        // onShow needs the dialog's inflated views, which are not available until the dialog has
        // been shown.
        dialog.setOnShowListener(RelationCreateDialogFragment.this);
        return dialog;
    }

    @Override public void onDestroyView()
    {
        // Detaching the watcher and clearing the field stops edits from reaching updateCount after
        // the view is gone, and onSaveInstanceState saves nothing afterwards.
        if (editText != null) {
            editText.removeTextChangedListener(RelationCreateDialogFragment.this);
            editText = null;
        }
        super.onDestroyView();
    }

    @Override public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (editText != null) {
            // Text is saved only after onShow has found the field; before that nothing is stored
            // and onCreate falls back to the argument.
            outState.putString("jp.oblato.android.app.IntroductionRelationCreateDialogFragment.SAVED_INSTANCE_NAME", editText.getText().toString());
        }
    }

    @Override public void onShow(final DialogInterface dialog)
    {
        editText = (EditText) this.dialog.findViewById(R.id.dialog_relation_edit_create_edit_text);
        // The text is set before the watcher is attached, so the count is set once by hand just
        // below rather than through onTextChanged.
        editText.setText(targetId);
        countText = (TextView) this.dialog.findViewById(R.id.dialog_relation_edit_create_count);
        editText.addTextChangedListener(RelationCreateDialogFragment.this);
        updateCount(editText.length());
        this.dialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(v -> dismiss());
        this.dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> submitRelation(this));
        final InputMethodManager ime = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it open.
        ime.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void updateCount(final int count)
    {
        final Context context = requireContext();

        // Renders the current count against the limit of 15 through a format string.
        countText.setText(getString(R.string.activity_profile_edit_relation_create_count, count, 15));
        // Example: 16 characters turns the counter to the error colour and disables OK; 0
        // characters keeps the helper colour but also disables OK; 1 to 15 enables OK.
        int color = ContextCompat.getColor(context, count > 15 ? R.color.error_text : R.color.helper_text);
        countText.setTextColor(color);
        dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(count <= 15 && count != 0);
    }

    @Override public void afterTextChanged(final Editable s)
    {
        // ignore.
    }

    @Override public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
        // ignore.
    }

    @Override public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        // Uses the full text length after the change, not the number of characters changed.
        updateCount(s.length());
    }
}
