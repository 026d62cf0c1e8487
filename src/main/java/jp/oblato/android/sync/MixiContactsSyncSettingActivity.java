package jp.oblato.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Settings;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import app.database.CursorUtils;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.ProgressDialogFragment;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.R;
import jp.oblato.android.common.utils.PermissionUtils;
import app.sync.SyncManager;

/**
 * Contact sync settings screen. It closes at once when no mixi-type account exists. Reading or
 * saving state needs contacts read and write permission first.
 */
public class MixiContactsSyncSettingActivity extends BaseActivity implements MixiSession.LogoutListener {
    public static final int defaultResult = 0;
    /**
     * Both permissions are always requested together. After a denial, the rationale check looks
     * only at the first one.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
    };
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    private Account account;
    private ContentResolver contentResolver;
    private boolean hasRawContacts;
    private ProgressDialogFragment progressFragment;
    private CheckBox syncCheckBox;
    private SyncManager syncManager;
    private CheckBox ungroupedVisibleCheckBox;

    /**
     * Deletes every raw contact of the mixi account type and then closes the screen. It runs only
     * when sync is turned off and mixi raw contacts existed.
     */
    final class DeleteRawContactsTask extends AsyncTaskV2<Void, Void, Void> {
        DeleteRawContactsTask() {
        }

        @Override
        protected final void onPreExecute() {
            MixiContactsSyncSettingActivity.showProgress(MixiContactsSyncSettingActivity.this);
        }

        @Override
        protected final Void doInBackground(Void... params) {
            ContentResolver contentResolver = MixiContactsSyncSettingActivity.this.getContentResolver();
            // With caller_is_syncadapter set, the contacts provider removes the rows outright
            // instead of only flagging them as deleted.
            Uri build = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
            contentResolver.delete(build, "account_type=?", new String[]{"jp.oblato.authenticator.MixiAccountType"});
            return null;
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            // progressFragment was set by showProgress in onPreExecute.
            MixiContactsSyncSettingActivity.getProgressFragment(MixiContactsSyncSettingActivity.this).dismiss();
            MixiContactsSyncSettingActivity.this.finish();
        }
    }

    static ProgressDialogFragment getProgressFragment(MixiContactsSyncSettingActivity mixiContactsSyncSettingActivity) {
        return mixiContactsSyncSettingActivity.progressFragment;
    }

    /**
     * Stores the dialog in progressFragment so the delete task can dismiss it when done.
     */
    static void showProgress(MixiContactsSyncSettingActivity mixiContactsSyncSettingActivity) {
        String string = mixiContactsSyncSettingActivity.getString(R.string.contact_sync_delete_progress_title);
        String string2 = mixiContactsSyncSettingActivity.getString(R.string.contact_sync_delete_progress_message);
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", string);
        arguments.putString("message", string2);
        arguments.putBoolean("indeterminate", true);
        progressDialogFragment.setArguments(arguments);
        mixiContactsSyncSettingActivity.progressFragment = progressDialogFragment;
        mixiContactsSyncSettingActivity.progressFragment.show(mixiContactsSyncSettingActivity.getSupportFragmentManager(), "MixiContactsSyncSettingActivity");
    }

    public static void setUngroupedEnabled(MixiContactsSyncSettingActivity mixiContactsSyncSettingActivity, boolean z) {
        mixiContactsSyncSettingActivity.ungroupedVisibleCheckBox.setEnabled(z);
    }

    @Inject
    void setContentResolver(ContentResolver contentResolver2) {
        this.contentResolver = contentResolver2;
    }

    @Inject
    void setSyncManager(SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    /**
     * Opening without a mixi-type account finishes the screen immediately.
     */
    @Override
    @SuppressLint("NewApi")
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.contact_import_setting);
        this.mApplicationToolBarHelper.setupToolbar((Toolbar) findViewById(R.id.toolbar_actionbar), false, true);
        findViewById(R.id.ok).setOnClickListener(this::onOkClick);
        Account[] accountsByType = AccountManager.get(this).getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        if (accountsByType.length > 0) {
            // Only the first mixi-type account is used.
            this.account = accountsByType[0];
            // Only look for existing mixi raw contacts while contact sync is enabled
            int rawContactCount = 0;
            if (this.syncManager.isContactsSyncEnabled()) {
                try (Cursor cursor = this.contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, null, "account_type=?",
                        new String[]{"jp.oblato.authenticator.MixiAccountType"}, null)) {
                    rawContactCount = cursor.getCount();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // Decides whether turning sync off deletes raw contacts and whether the Settings row
            // is written.
            this.hasRawContacts = rawContactCount != 0;
            this.syncCheckBox = (CheckBox) findViewById(R.id.ContactsSyncEnabled);
            // The label texts are rendered as HTML markup.
            this.syncCheckBox.setText(Html.fromHtml(this.syncCheckBox.getText().toString()));
            this.syncCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> setUngroupedEnabled(this, isChecked));
            this.ungroupedVisibleCheckBox = (CheckBox) findViewById(R.id.DisplayAllContacts);
            this.ungroupedVisibleCheckBox.setText(Html.fromHtml(this.ungroupedVisibleCheckBox.getText().toString()));
            TextView textView = (TextView) findViewById(R.id.ContactImportNote);
            textView.setText(Html.fromHtml(textView.getText().toString()));
            // Request code 1 means the sync state is loaded once the permissions are granted.
            if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
                loadSyncState();
            } else {
                requestPermissions(PERMISSIONS, 1);
            }
            ((MixiSession) getApplication()).addLogoutListener(this);
            // Returning here skips the finish() below.
            return;
        }
        finish();
    }

    @Override
    public final void onLogout() {
        finish();
    }

    @Override
    protected final void onDestroy() {
        ((MixiSession) getApplication()).removeLogoutListener(this);
        super.onDestroy();
    }

    /**
     * On first login, sync shows as on and ungrouped-visible as off, without querying anything.
     * Otherwise ungrouped-visible is checked only when automatic contact sync is on and the
     * account's Settings row holds a value above 0. No row or a null cursor leaves it unchecked.
     */
    private void loadSyncState() {
        boolean syncEnabled;
        Intent intent = getIntent();
        boolean ungroupedVisible = false;
        boolean isFirstLogin = intent.getBooleanExtra("isFirstLogin", false);
        boolean storedVisible = true;
        if (isFirstLogin) {
            syncEnabled = true;
        } else {
            syncEnabled = ContentResolver.getSyncAutomatically(this.account, "com.android.contacts");
            if (syncEnabled) {
                String[] selectionArgs = {this.account.name, this.account.type};
                Cursor cursor = getContentResolver().query(Settings.CONTENT_URI, new String[]{"ungrouped_visible"}, "account_name=? AND account_type=?", selectionArgs, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            if (cursor.getInt(0) <= 0) {
                                storedVisible = false;
                            }
                            ungroupedVisible = storedVisible;
                        }
                    } finally {
                        CursorUtils.closeQuietly(cursor);
                    }
                }
            }
        }
        this.syncCheckBox.setChecked(syncEnabled);
        this.ungroupedVisibleCheckBox.setChecked(ungroupedVisible);
    }

    /**
     * Both checkboxes are read once. The save runs on its own thread with no ordering against the
     * sync request or the delete task.
     */
    private void performSync() {
        if (!this.hasRawContacts) {
            this.hasRawContacts = hasMixiRawContacts();
        }
        final boolean syncEnabled = this.syncCheckBox.isChecked();
        final boolean ungroupedVisible = this.ungroupedVisibleCheckBox.isChecked();
        // This is a new SyncManager bound to the chosen account, separate from the injected one.
        final SyncManager accountSyncManager = new SyncManager(getApplicationContext(), this.account);
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                saveSyncSettings(MixiContactsSyncSettingActivity.this, accountSyncManager, syncEnabled, ungroupedVisible);
            }
        }).start();
        if (syncEnabled) {
            accountSyncManager.requestContactsSync();
        } else if (this.hasRawContacts) {
            // The task finishes the activity itself, so no result is set and the default
            // RESULT_CANCELED applies.
            new DeleteRawContactsTask().execute(new Void[0]);
            return;
        }
        if (this.syncCheckBox.isChecked()) {
            // RESULT_OK (-1) when sync stays on, 0 otherwise.
            setResult(-1);
        } else {
            setResult(0);
        }
        finish();
    }

    private boolean hasMixiRawContacts() {
        if (!this.syncManager.isContactsSyncEnabled()) {
            return false;
        }
        try (Cursor cursor = this.contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, null, "account_type=?",
                new String[]{"jp.oblato.authenticator.MixiAccountType"}, null)) {
            return cursor.getCount() != 0;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("NewApi")
    public void onOkClick(View view) {
        ((Button) findViewById(R.id.ok)).setEnabled(false);
        if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            performSync();
        } else {
            // Request code 2 means performSync runs once the permissions are granted.
            requestPermissions(PERMISSIONS, 2);
        }
    }

    /**
     * Runs off the main thread. The Settings row is written only when sync is on or mixi raw
     * contacts existed, so switching sync off with no contacts only updates the SyncManager flag.
     */
    public static void saveSyncSettings(MixiContactsSyncSettingActivity activity, SyncManager syncManager, boolean syncEnabled, boolean ungroupedVisible) {
        syncManager.setContactsSyncEnabled(syncEnabled);
        if (activity.hasRawContacts || syncEnabled) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("account_name", activity.account.name);
            contentValues.put("account_type", activity.account.type);
            contentValues.put("ungrouped_visible", Boolean.valueOf(ungroupedVisible));
            activity.getContentResolver().insert(Settings.CONTENT_URI, contentValues);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the permission request was interrupted; nothing happens and the
        // screen stays open.
        if (grantResults.length != 0) {
            if (PermissionUtils.allGranted(grantResults)) {
                if (requestCode == 1) {
                    loadSyncState();
                } else if (requestCode == 2) {
                    performSync();
                }
            } else if (!shouldShowRequestPermissionRationale(PERMISSIONS[0])) {
                new Handler().post(() -> PermissionUtils.showApplicationSettingsDialog(getSupportFragmentManager(),
                        getString(R.string.permission_group_contact), true));
            } else {
                finish();
            }
        }
    }
}
