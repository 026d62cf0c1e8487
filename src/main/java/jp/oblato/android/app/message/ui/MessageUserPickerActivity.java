/*
 * Lets the user pick people to add to a message thread and returns them to the caller in a
 * "checkedPersons" extra with RESULT_OK. createIntent caps the selection at 50 minus the existing
 * members and passes those members to be hidden. onCreate turns these extras into arguments for a
 * UserPickerFragment. The done menu item is visible only while something is checked. Selecting it
 * either returns the checked list at once or, when the show-dialog extra is set, opens a
 * confirmation dialog with request code 101, whose positive button returns the same list from
 * onConfirmed.
 */
package jp.oblato.android.app.message.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ConfirmationDialogFragment;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.ui.UserPickerFragment;
import jp.oblato.entity.MixiPerson;

/**
 * メッセージ用のユーザー選択画面。
 */
public class MessageUserPickerActivity extends BaseActivity
        implements UserPickerFragment.UserPickerCallback, ConfirmationDialogFragment.ConfirmationCallback {
    public static final int ZERO;
    private UserPickerFragment pickerFragment;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    static {
        ZERO = 0;
    }

    /**
     * For example, a thread with 12 existing members gives maxSelection 50 - 12 = 38; a null list
     * leaves 50 and stores a null hide list.
     */
    public static Intent createIntent(FragmentActivity context,
            ArrayList<MixiPerson> selectedPersonList, boolean showDialog) {
        Intent intent = new Intent(context, MessageUserPickerActivity.class);
        // 最大50人から既存メンバー数を引いた人数まで選択できる。
        int maxNumOfMember = 50;
        int maxSelection = maxNumOfMember;
        if (selectedPersonList != null) {
            maxSelection -= selectedPersonList.size();
        }
        intent.putParcelableArrayListExtra(
                "jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_HIDE_PERSONS",
                selectedPersonList);
        intent.putExtra(
                "jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_MAX_SELECTION",
                maxSelection);
        intent.putExtra(
                "jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_SHOW_DIALOG", showDialog);
        // The dialog text and the title are fixed here, so every intent built by this method asks
        // to add members.
        intent.putExtra(
                "jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_DIALOG_MESSAGE_ID",
                R.string.add_members_confirmation);
        intent.putExtra("jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_TITLE",
                context.getString(R.string.title_add_members));
        return intent;
    }

    @Override
    public final void onConfirmed(int requestCode, int which, Bundle extras) {
        // Negative and other buttons leave the activity open with its selection intact.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        // 選択したメンバーの一覧を返す。
        if (requestCode == 101) {
            // Returns the same result as the no-dialog branch of onOptionsItemSelected; 101 is the
            // request code set on the dialog there.
            ArrayList<MixiPerson> list = pickerFragment.getCheckedPersonList();
            Intent intent = new Intent();
            intent.putExtra("checkedPersons", list);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final void onCancelled(int requestCode) {
        // NOP
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_user_picker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Zero elevation gives a flat toolbar; setSupportActionBar afterwards makes it host the
        // menu built in onCreateOptionsMenu.
        toolbar.setElevation(0);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        setSupportActionBar(toolbar);
        String title = getIntent()
                .getStringExtra("jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_TITLE");
        // A missing or empty title keeps the toolbar's existing title.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        // On recreation the fragment manager restores the picker by tag, so its arguments are
        // built only the first time.
        pickerFragment = (UserPickerFragment)
                getSupportFragmentManager().findFragmentByTag("UserPickerFragment");
        if (pickerFragment == null) {
            // Falls back to 50 when the intent carries no limit, as when it was not built by
            // createIntent.
            int maxSelection = getIntent()
                    .getIntExtra("jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_MAX_SELECTION", 50);
            ArrayList<MixiPerson> hidePersons = getIntent()
                    .getParcelableArrayListExtra("jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_HIDE_PERSONS");
            Bundle extras = new Bundle();
            extras.putInt("maxSelection", maxSelection);
            extras.putParcelableArrayList("hidePersons", hidePersons);
            pickerFragment = new UserPickerFragment();
            pickerFragment.setArguments(extras);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment, pickerFragment, "UserPickerFragment");
            fragmentTransaction.commit();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_picker, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.MenuItemSubmitPickUser:
                // 選択したメンバーの一覧を返す。
                boolean showDialog = getIntent().getBooleanExtra(
                        "jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_SHOW_DIALOG", false);
                // Without the extra, or when it is false, the checked list is returned
                // immediately.
                if (showDialog) {
                    int messageId = getIntent().getIntExtra(
                            "jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_DIALOG_MESSAGE_ID",
                            R.string.add_members_confirmation);
                    ConfirmationDialogFragment.Builder builder = new ConfirmationDialogFragment.Builder(this);
                    builder.setMessageResId(messageId);
                    // onConfirmed acts only on this request code.
                    builder.setRequestCode(101);
                    builder.setPositiveLabelResId(R.string.add);
                    builder.setNegativeLabelResId(R.string.button_cancel);
                    builder.show();
                } else {
                    ArrayList<MixiPerson> list = pickerFragment.getCheckedPersonList();
                    Intent intent = new Intent();
                    intent.putExtra("checkedPersons", list);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // The click is consumed on both branches.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onSelectionChanged() {
        // The done button follows the selection (onPrepareOptionsMenu).
        invalidateOptionsMenu();
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        // 完了ボタンは選択があった場合のみ表示させる。
        MenuItem doneBtn = menu.findItem(R.id.MenuItemSubmitPickUser);
        // Evaluated again on each invalidateOptionsMenu from onSelectionChanged, so the button
        // appears with the first check and hides again when the count drops to zero.
        doneBtn.setVisible(pickerFragment.getCheckedCount() > 0);
        View actionView = doneBtn.getActionView();
        // A menu item with an action view does not reach onOptionsItemSelected by itself, so
        // clicks on the view are forwarded through performIdentifierAction to the same case; the
        // listener is set again on every prepare.
        actionView.setOnClickListener(v -> menu.performIdentifierAction(R.id.MenuItemSubmitPickUser, 0));
        return super.onPrepareOptionsMenu(menu);
    }
}
