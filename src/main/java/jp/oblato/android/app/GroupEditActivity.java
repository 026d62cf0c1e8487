/*
 * Lets the user name a group and choose its members, then creates a new group or updates an
 * existing one in the background. When the intent carries a group id, asynchronous queries on the
 * group table are started; otherwise, or when member ids survive a restart, the member grid is
 * filled directly. Each time a member cursor is shown, the grid adapter, the member count and the
 * apply button are rebuilt, and an empty list opens the person picker, whose result replaces the
 * member ids and is shown again. The apply button is enabled only while there are members and the
 * trimmed name is 1 to 15 characters long.
 */
package jp.oblato.android.app;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

import fileutil.IoUtils;
import async.AsyncTaskHelper;
import jp.oblato.R;
import jp.oblato.android.AsyncCallbacks;
import jp.oblato.android.MixiSession;
import jp.oblato.android.client.GroupClient;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.ProgressDialogFragment;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.compat.Compatibility;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.android.util.ImageLoader;
import jp.oblato.android.util.StringUtils;
import jp.oblato.api.entity.MixiGroup;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.entity.MixiPerson;
import jp.oblato.util.ImageUrlUtils;

/**
 * グループの作成と変更を行うActivityです。
 */
public class GroupEditActivity extends BaseActivity implements TextWatcher, MixiSession.SessionListener {

    public static final String TAG = GroupEditActivity.class.getSimpleName();

    /**
     * Id of the group being edited, taken from the "groupId" extra; null means a new group, and
     * onFinishClick uses this to choose between an update and an add.
     */
    String groupId;
    /**
     * When non-null, inserted into the person picker's title; otherwise the picker gets the
     * new-group title.
     */
    String groupName;
    TextView groupNameView;
    ImageLoader imageLoader;
    ProgressDialogFragment progressDialog;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * Column positions cached by showMembers from the current cursor; launchPersonPicker reads
     * each row's _id through idColumnIndex.
     */
    private int idColumnIndex = 0;
    private int displayNameColumnIndex = 0;
    private int thumbnailColumnIndex = 0;

    private TextView memberCounterView;
    private GridView memberGridView;
    private TextView nameLengthView;
    private Button applyButton;
    private Toolbar toolbar;

    private Handler handler = new Handler();
    /**
     * Member ids returned by the picker, written to and restored from the instance state, so a
     * recreated activity rebuilds the grid from them instead of querying the group again.
     */
    private String[] savedMemberIds;
    /**
     * True when onCreate received a saved state; it stops the automatic picker launch for an empty
     * list after recreation.
     */
    private boolean hasSavedState;
    /**
     * Set when the user opens the picker with the edit button and kept across recreation; a
     * cancelled picker closes this screen only when this is false.
     */
    private boolean launchedByUser = false;

    /**
     * Kept so onFinishClick can ignore a second tap while the matching task is still running.
     */
    private UpdateGroupTask updateTask;
    private AddGroupTask addTask;

    private AsyncCallbacks.Callback<MixiGroup> updateCallback = new GroupUpdateCallback(this);

    private AsyncCallbacks.Callback<MixiGroup> addCallback = new GroupAddCallback(this);

    /**
     * Static entry points that forward to the private instance methods, so code holding only an
     * activity reference can call them.
     */
    static void showMembers(GroupEditActivity activity, Cursor cursor) {
        activity.showMembers(cursor);
    }

    static void finishWithGroupId(GroupEditActivity activity, String groupId) {
        activity.finishWithGroupId(groupId);
    }

    /**
     * Returns the id received in the intent, rather than a new one, as the result.
     */
    static void finishWithOpenedGroupId(GroupEditActivity activity) {
        activity.finishWithGroupId(activity.groupId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_edit);
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, false, true);

        MixiSession session = (MixiSession) getApplication();
        imageLoader = new ImageLoader(handler, session.getImageCache());

        memberCounterView = (TextView) findViewById(R.id.GroupMemberCounter);
        groupNameView = (TextView) findViewById(R.id.group_name);
        nameLengthView = (TextView) findViewById(R.id.GroupNameLengthIndicator);
        applyButton = (Button) findViewById(R.id.ApplyGroupMemberButton);
        memberGridView = (GridView) findViewById(R.id.GroupMemberGridView);
        // The empty view is shown while the adapter has no rows.
        memberGridView.setEmptyView(findViewById(android.R.id.empty));
        memberGridView.setOnScrollListener(new GroupMemberScrollListener(this));
        // Registered here and removed in onDestroy; a closed session finishes the activity.
        session.addSessionListener((MixiSession.SessionListener) this);

        Intent intent = getIntent();
        // An optional title extra is only shown as a long toast.
        if (intent.hasExtra(Intent.EXTRA_TITLE)) {
            Toast.makeText(this, intent.getCharSequenceExtra(Intent.EXTRA_TITLE),
                    Toast.LENGTH_LONG).show();
        }
        if (intent.hasExtra("groupId")) {
            groupId = intent.getStringExtra("groupId");
            AsyncQueryHandler composeNameQueryHandler = new GroupQueryHandler(this,
                    getContentResolver());
            composeNameQueryHandler.startQuery(0, null,
                    MixiGraphProvider.CONTENT_URI.buildUpon()
                            .appendPath("group").build(),
                    new String[] { "title" }, "id=?",
                    new String[] { groupId }, null);

        }

        hasSavedState = savedInstanceState != null;
        if (hasSavedState) {
            launchedByUser = savedInstanceState
                    .getBoolean("saved_state_was_person_picker_launched_by_user");
            savedMemberIds = savedInstanceState
                    .getStringArray("saved_state_member_id");
        }

        // Three cases: a new group with no saved ids gets an empty cursor carrying the columns
        // showMembers requires, which makes it open the picker; saved ids are queried from the
        // person table, even for an existing group; otherwise the existing group is queried
        // asynchronously.
        if (groupId == null || savedMemberIds != null) {
            Cursor noMemberCursor = savedMemberIds == null ? new MatrixCursor(
                    new String[] { BaseColumns._ID, "id",
                            "thumbnail_url", "display_name" }) :
                    queryMembers(savedMemberIds);
            showMembers(noMemberCursor);
        } else {
            AsyncQueryHandler memberQueryHandler = new PersonQueryHandler(this,
                    getContentResolver());
            memberQueryHandler.startQuery(0, null,
                    MixiGraphProvider.CONTENT_URI.buildUpon()
                            .appendPath("group").build(),
                    new String[] { BaseColumns._ID }, "id=?",
                    new String[] { groupId }, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher keeps the button and the length indicator in step with typing; both are also
        // refreshed here for text restored before the watcher was attached.
        groupNameView.addTextChangedListener(this);
        updateApplyButton();
        updateNameLengthIndicator();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1 is the person picker started by launchPersonPicker.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked people replace the previous member ids entirely, e.g. picking A
                    // and B while C was a member leaves ids {A, B}; the grid is then rebuilt from
                    // a fresh person query.
                    ArrayList<MixiPerson> selectedMembers = data.<MixiPerson> getParcelableArrayListExtra(
                            "mixiPersonList");
                    if (selectedMembers != null) {
                        ArrayList<String> addedMemberIds = new ArrayList<String>();
                        for (MixiPerson mixiPerson : selectedMembers) {
                            addedMemberIds.add(mixiPerson.getId());
                        }
                        savedMemberIds = addedMemberIds.toArray(new String[0]);
                        showMembers(queryMembers(savedMemberIds));
                    }
                } else if (resultCode == Activity.RESULT_CANCELED && !launchedByUser) {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        ((MixiSession) getApplication()).removeSessionListener(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreate; savedMemberIds is null when the picker has not
        // returned a selection.
        outState.putBoolean(
                "saved_state_was_person_picker_launched_by_user",
                launchedByUser);
        outState.putStringArray(
                "saved_state_member_id",
                savedMemberIds);
    }

    /**
     * @see {@link MixiSession.SessionListener#onSessionClosed()}
     */
    @Override
    public final void onSessionClosed() {
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-evaluates the length rule on every keystroke.
        updateApplyButton();
        updateNameLengthIndicator();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Do nothing
    }

    public void onCancelClick(View view) {
        finish();
    }

    public void onFinishClick(View view) {
        // Member ids are read from the cursor currently behind the grid, so their order follows
        // that cursor's rows.
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) memberGridView.getAdapter();
        Cursor cursor = adapter.getCursor();
        String name = StringUtils.trim((groupNameView.getText().toString()), false);
        ArrayList<String> memberIdList = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                MixiPerson mixiPerson = MixiGraphProvider.cursorToPerson(cursor);
                memberIdList.add(mixiPerson.getId());
            } while (cursor.moveToNext());
        }
        MixiGroup.MixiGroupBuilder mixiGroupBuilder = new MixiGroup.MixiGroupBuilder();
        mixiGroupBuilder.setName(name);
        mixiGroupBuilder.setMembers(memberIdList);
        // A known group id selects an update that carries the id; without one a new group is
        // added.
        if (groupId != null) {
            mixiGroupBuilder.setId(groupId);
            MixiGroup mixiGroup = mixiGroupBuilder.build();
            // update group
            if (AsyncTaskHelper.isRunning(updateTask)) {
                return;
            }
            // The dialog cannot be dismissed by the user while the request is in progress.
            progressDialog = ProgressDialogFragment.newInstance(
                    getString(R.string.visibility_group_edit_in_progress_title),
                    getString(R.string.visibility_group_edit_in_progress_message));
            progressDialog.setCancelable(false);
            progressDialog.show(getSupportFragmentManager(), ProgressDialogFragment.class
                    .getSimpleName());
            updateTask = new UpdateGroupTask(((MixiSession) getApplication()),
                    updateCallback);
            updateTask.execute(new MixiGroup[] { mixiGroup });
        } else {
            MixiGroup mixiGroup = mixiGroupBuilder.build();
            // add group
            if (AsyncTaskHelper.isRunning(addTask)) {
                return;
            }
            progressDialog = ProgressDialogFragment.newInstance(
                    getString(R.string.visibility_group_add_in_progress_title),
                    getString(R.string.visibility_group_add_in_progress_message));
            progressDialog.setCancelable(false);
            progressDialog.show(getSupportFragmentManager(), ProgressDialogFragment.class
                    .getSimpleName());
            // The add task receives the application context and the add callback.
            addTask = new GroupEditActivity.AddGroupTask(getApplicationContext(), addCallback);
            addTask.execute(new MixiGroup[] { mixiGroup });
        }
    }

    public void onEditMemberClick(View view) {
        // Marks the picker as user-opened so that cancelling it keeps this screen open.
        launchedByUser = true;
        launchPersonPicker(true);
    }

    private Cursor queryMembers(String[] memberIds) {
        // Builds one placeholder per id and passes the ids as selection arguments, e.g. three ids
        // give "id IN (?,?,?)" against the person table, sorted by display_name with localized
        // collation.
        int size = memberIds.length;
        // Two characters per id cover each "?" and its separating ",".
        StringBuilder selectionBuilder = new StringBuilder(size << 1);
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                selectionBuilder.append(",");
            }
            selectionBuilder.append("?");
        }
        String selection = "id IN (" + selectionBuilder.toString() + ")";
        return Compatibility.query(this, MixiGraphProvider.CONTENT_URI.buildUpon()
                .appendPath("person").build(), null, selection,
                memberIds, "display_name COLLATE LOCALIZED");
    }

    private void showMembers(Cursor cursor) {
        // Throws when the cursor lacks _id, display_name or thumbnail_url.
        idColumnIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
        displayNameColumnIndex = cursor.getColumnIndexOrThrow("display_name");
        thumbnailColumnIndex = cursor.getColumnIndexOrThrow("thumbnail_url");
        // One target view per cursor column, as SimpleCursorAdapter pairs columns and views by
        // position; only display_name and thumbnail_url get real view ids, the rest keep 0.
        int[] to = new int[cursor.getColumnCount()];
        Arrays.fill(to, 0);
        to[displayNameColumnIndex] = R.id.Nickname;
        to[thumbnailColumnIndex] = R.id.ProfileIcon;
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
                R.layout.grid_item_person, cursor, cursor.getColumnNames(), to);
        adapter.setViewBinder(new GroupMemberImageBinder(imageLoader));
        memberGridView.setAdapter(adapter);
        // The button state depends on whether the new adapter is empty.
        updateApplyButton();
        int count = cursor.getCount();
        memberCounterView.setText(getString(R.string.visibility_group_edit_member_count, count));
        // An empty list opens the picker without the purge flag, so the launch is skipped after
        // recreation.
        if (count == 0) {
            launchPersonPicker(false);
        }
    }

    private void finishWithGroupId(String groupId) {
        Intent data = new Intent();
        data.putExtra("groupId", groupId);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * purge forces the picker to start; without it the picker starts only when the activity was
     * not restored from saved state. The current members are passed as the default selection.
     */
    private void launchPersonPicker(boolean purge) {
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) memberGridView.getAdapter();
        Cursor cursor = adapter.getCursor();
        ArrayList<MixiPerson> defaultSelectedPerson = new ArrayList<MixiPerson>();
        if (cursor.moveToFirst()) {
            do {
                MixiPerson mixiPerson = MixiGraphProvider.cursorToPerson(cursor);
                // A row whose _id is -1 is left out of the default selection.
                long id = cursor.getLong(idColumnIndex);
                // ID が不明のレコードを除外
                if (id != -1) {
                    defaultSelectedPerson.add(mixiPerson);
                }
            } while (cursor.moveToNext());
        }
        Intent intent = new Intent(this, PersonPickerActivity.class);
        intent.putExtra("returnMixiPersonList", true);
        intent.putExtra("maxSelection", -1);
        if (groupName != null) {
            intent.putExtra("title", String.format(
                    getString(R.string.person_picker_title_select_member_of_group),
                    groupName));
        } else {
            intent.putExtra("title",
                    getString(R.string.person_picker_title_select_member_of_new_group));
        }
        // The defaultSelection extra is only added when at least one person qualifies.
        if (defaultSelectedPerson.size() > 0) {
            intent.putExtra("defaultSelection",
                    defaultSelectedPerson);
        }
        if (!hasSavedState || purge) {
            startActivityForResult(intent, 1);
        }
    }

    private void updateApplyButton() {
        Adapter adapter = memberGridView.getAdapter();
        // No adapter yet, or no members, always disables the button regardless of the name.
        if (adapter == null || adapter.isEmpty()) {
            applyButton.setEnabled(false);
        } else {
            int nameLength = StringUtils.trim((groupNameView.getText().toString()), false).length();
            // For example a trimmed name of 15 characters enables the button, while 16 characters
            // or an empty name disable it.
            applyButton.setEnabled(0 < nameLength
                    && nameLength <= 15);
        }
    }

    private void updateNameLengthIndicator() {
        String groupName = groupNameView.getText().toString();
        int nameLength = StringUtils.trim(groupName, false).length();
        // Shows the trimmed length against the limit, e.g. "16 / 15" in red; lengths up to 15 use
        // the R.color.cl_A04 colour.
        nameLengthView.setText(String.format("%d / %d", nameLength,
                15));
        nameLengthView.setTextColor(15 < nameLength ? Color.RED
                : getResources().getColor(R.color.cl_A04));
    }

    @Override
    public void finish() {
        // Hides the soft keyboard attached to the name field before every finish, including cancel
        // and session close.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(groupNameView.getWindowToken(), 0);
        super.finish();
    }

    /**
     * Binds member rows: the name goes through default text binding and the thumbnail URL is
     * loaded into the icon view.
     */
    private static final class GroupMemberImageBinder implements SimpleCursorAdapter.ViewBinder {

        ImageLoader imageLoader;

        public GroupMemberImageBinder(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        @Override
        public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            // Returning false lets the adapter set the name as text.
            if (cursor.getColumnName(columnIndex).equals("display_name")) {
                return false;
            }
            // The placeholder is set before loading so a recycled view never shows an earlier
            // member's image; a malformed URL leaves the placeholder.
            if (cursor.getColumnName(columnIndex).equals("thumbnail_url")) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(R.drawable.profile_icon_noimage);
                try {
                    imageLoader.loadImage(imageView, ImageUrlUtils.normalizeUrl(new URL(
                            cursor.getString(columnIndex))));
                } catch (MalformedURLException e) {
                    // keep the placeholder image
                }
            }
            // Other columns are reported as handled, so the adapter binds nothing for them.
            return true;
        }
    }

    /**
     * Sends an edited group to the server off the main thread and hands the result to the callback
     * given to the superclass.
     */
    private static final class UpdateGroupTask extends AsyncCallbacks {

        private final Context context;

        public UpdateGroupTask(Context context, AsyncCallbacks.Callback<MixiGroup> callback) {
            super(callback);
            this.context = context;
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            return updateGroup((MixiGroup[]) args);
        }

        /**
         * Returns null when the first argument is null or no account is found; the client is
         * closed in every case.
         */
        private MixiGroup updateGroup(MixiGroup... args) {
            MixiGroup result = null;
            if (args[0] == null || args.length <= 0) {
                return result;
            }
            MixiGroup mixiGroup = args[0];
            GroupClient mixiGroupService = null;
            try {
                mixiGroupService = new GroupClient(this.context);
                result = mixiGroupService.updateGroup(mixiGroup);
            } catch (MixiApiAccountNotFoundException e) {
                // no account: the result stays null
            } finally {
                IoUtils.closeQuietly(mixiGroupService);
            }
            return result;
        }
    }

    /**
     * Creates a new group on the server off the main thread and hands the result to the callback
     * given to the superclass.
     */
    private static final class AddGroupTask extends AsyncCallbacks {

        private final Context context;

        public AddGroupTask(Context context, AsyncCallbacks.Callback<MixiGroup> callback) {
            super(callback);
            this.context = context;
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            return addGroup((MixiGroup[]) args);
        }

        /**
         * Returns null when the first argument is null or no account is found; the client is
         * closed in every case.
         */
        private MixiGroup addGroup(MixiGroup... args) {
            MixiGroup result = null;
            if (args[0] == null || args.length <= 0) {
                return result;
            }
            MixiGroup mixiGroup = args[0];
            GroupClient mixiGroupService = null;
            try {
                mixiGroupService = new GroupClient(this.context);
                result = mixiGroupService.createGroup(mixiGroup);
            } catch (MixiApiAccountNotFoundException e) {
                // no account: the result stays null
            } finally {
                IoUtils.closeQuietly(mixiGroupService);
            }
            return result;
        }
    }
}
