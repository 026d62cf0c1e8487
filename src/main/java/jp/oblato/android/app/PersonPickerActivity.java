/*
 * Shows a searchable grid of people from MixiGraphProvider, narrowed by a group spinner and a name
 * filter, and lets the user toggle selections up to a limit before returning them to the caller.
 * onCreate reads the launching intent's extras, builds the group and member adapters and then
 * applies any default selections. Group changes and filter text both requery the provider through
 * queryCursor. A grid click must pass an access-block check before setPersonSelected updates the
 * two selection sets, whose selectedIds set is shared with the grid adapter, and then refreshes
 * the counter and the OK button. Sync status is watched between onResume and onPause to pick the
 * empty-view message, and onOkClick builds the result intent in one of two shapes.
 */
package jp.oblato.android.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;

import javax.inject.Inject;

import jp.co.oblato.android.commons.util.ReferenceUtils;
import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.SyncSettings;
import jp.oblato.android.app.accessblock.helper.AccessBlockDialogCallback;
import jp.oblato.android.app.accessblock.helper.AccessBlockStatusHelper;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.compat.Compatibility;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.android.util.ImageLoader;
import jp.oblato.android.util.SqlUtils;
import jp.oblato.entity.MixiPerson;
import jp.oblato.util.ImageUrlUtils;

/**
 * 友達ピッカー画面.
 */
public class PersonPickerActivity extends BaseActivity implements TextWatcher, MixiSession.SessionListener {

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * Runs the access-block check on every grid click; its state is restored in onCreate and saved
     * in onSaveInstanceState so a pending check survives recreation.
     */
    @Inject
    private AccessBlockStatusHelper mAccessBlockStatusHelper;

    /**
     * Shared by the thumbnail view binder and the scroll listener, which pauses it while the grid
     * flings.
     */
    ImageLoader imageLoader;

    private GridView gridView;

    private TextView filterEditText;

    /**
     * Projection used both for the provider group query and for the synthetic "all" row, so the
     * two cursors have the same columns and can be merged.
     */
    private static final String[] GROUP_COLUMNS = new String[] {
            "_id",
            "title"
    };
    Spinner groupSpinner;

    /**
     * Provider cursor of groups, held for the spinner's lifetime and closed in onDestroy.
     */
    private Cursor groupCursor = null;

    /**
     * Latest member cursor; replaced on group changes and filter queries, and closed in onDestroy.
     */
    private Cursor memberCursor = null;

    /**
     * This exact set instance is handed to CheckableCursorAdapter, which reads it on every bind to
     * draw the check boxes.
     */
    LinkedHashSet<String> selectedIds;

    /**
     * Kept in step with selectedIds by setPersonSelected; its insertion order becomes the order of
     * the persons returned by onOkClick.
     */
    private LinkedHashSet<MixiPerson> selectedPersons;

    private TextView pickerTitle;

    private TextView pickCounter;

    private Toolbar toolbar;

    private Handler handler = new Handler();

    /**
     * Token returned by ContentResolver.addStatusChangeListener in onResume; null until the first
     * onResume.
     */
    private Object statusChangeHandle;

    /** テキストの変更を無視するかどうかのフラグ. */
    private boolean skipNextTextChange = false;

    /** 結果に含めて返す結合対象の連絡先ID. */
    private long contactId;

    /** 選択可能な上限人数. */
    int maxSelection;

    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.person_picker);

        {
            toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        }

        {
            mAccessBlockStatusHelper.restoreState(savedInstanceState);
        }
        // The loader posts through this activity's handler and uses the application-wide image
        // cache.
        imageLoader = new ImageLoader(handler, ((MixiSession) getApplication()).getImageCache());

        filterEditText = (TextView) findViewById(R.id.FilterEditText);
        filterEditText.addTextChangedListener(this);

        pickerTitle = (TextView) findViewById(R.id.PickerTitle);
        pickCounter = (TextView) findViewById(R.id.PickCounter);

        selectedIds = new LinkedHashSet<>();
        selectedPersons = new LinkedHashSet<>();

        ((MixiSession) getApplication()).addSessionListener(this);

        Intent intent = getIntent();
        // Optional message from the caller, shown once as a toast; separate from the "title" extra
        // read below.
        if (intent.hasExtra(Intent.EXTRA_TITLE)) {
            Toast.makeText(this, intent.getCharSequenceExtra(Intent.EXTRA_TITLE), Toast.LENGTH_LONG).show();
        }

        // Not used for any query; onOkClick only echoes it back in the result. Defaults to 0 when
        // the extra is absent.
        contactId = intent.getLongExtra("contactIdForJoin", 0L);

        groupSpinner = (Spinner) findViewById(R.id.GroupSpinner);
        groupSpinner.setOnItemSelectedListener(new ItemSelectedListener());

        gridView = (GridView) findViewById(R.id.GridView);
        gridView.setOnItemClickListener(new ItemClickListener());
        // During a fling, image loading pauses; it resumes when scrolling goes idle or returns to
        // touch scrolling.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    imageLoader.unpause();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    imageLoader.pause();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    imageLoader.unpause();
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // do nothing
            }

        });

        gridView.setEmptyView(findViewById(android.R.id.empty));

        // Provider groups, merged after a one-row cursor so the spinner's first entry is "all".
        groupCursor =  Compatibility.query(this, MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group").build(),
                GROUP_COLUMNS, null, null, null);

        // The synthetic row has id "0", which queryCursor treats as no group and maps to the full
        // person URI.
        MatrixCursor groupAllCursor = new MatrixCursor(GROUP_COLUMNS, 1);
        groupAllCursor.addRow(new String[] {
                "0", getText(R.string.person_picker_group_all).toString() }
        );
        Cursor groupAllWithAllCursor = new MergeCursor(new Cursor[] { groupAllCursor, groupCursor });
        SimpleCursorAdapter groupAdapter = new SimpleCursorAdapter(this, R.layout.spinner_item, groupAllWithAllCursor,
                new String[] {
                    "title"
                }, new int[] {
                        android.R.id.text1
                });
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Column 0 is _id, so convertToString yields the group id as text; getSelectedGroupId and
        // ItemSelectedListener parse it with Long.parseLong.
        groupAdapter.setStringConversionColumn(0);
        groupSpinner.setAdapter(groupAdapter);

        // Initial member list: every person, unfiltered.
        memberCursor = queryCursor(0L, null);

        final Cursor c = memberCursor;
        // Builds a to-array parallel to every cursor column; only three columns get real view ids,
        // and every other entry stays 0.
        int[] to = new int[c.getColumnCount()];
        Arrays.fill(to, 0);
        to[c.getColumnIndexOrThrow("display_name")] = R.id.Nickname;
        to[c.getColumnIndexOrThrow("thumbnail_url")] = R.id.ProfileIcon;
        // The id column is bound to the check image, and CheckableCursorAdapter.setViewImage turns
        // the id string into a checked or unchecked box.
        to[c.getColumnIndexOrThrow("id")] = R.id.PickCheck;

        // Passing selectedIds itself, not a copy, means the adapter sees changes made by
        // setPersonSelected after notifyDataSetChanged.
        SimpleCursorAdapter memberAdapter = new CheckableCursorAdapter(this, c, c.getColumnNames(),
                to, selectedIds);
        memberAdapter.setViewBinder(new ThumbnailViewBinder(imageLoader));
        gridView.setAdapter(memberAdapter);
        // Filtering runs this query off the UI thread; the returned cursor becomes the adapter's
        // cursor and is also stored in memberCursor so onDestroy closes the latest one.
        memberAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {
                memberCursor = queryCursor(getSelectedGroupId(), constraint.toString());
                return memberCursor;
            }

        });

        // Default limit is one person. -1 means as many rows as the initial unfiltered list, e.g.
        // 250 persons gives a limit of 250; anything above 1000 is clamped, so 5000 becomes 1000.
        maxSelection = intent.getIntExtra("maxSelection", 1);
        if (maxSelection == -1) {
            maxSelection = gridView.getAdapter().getCount();
        } else if (maxSelection > 1000) {
            maxSelection = 1000;
        }

        String pickTitle = intent.getStringExtra("title");
        // A missing or empty "title" extra falls back to a fixed English title.
        if (TextUtils.isEmpty(pickTitle)) {
            title = "Select a person";
        } else {
            title = pickTitle;
        }
        pickerTitle.setText(title);

        // Draws the counter for an empty selection; each default selection applied next redraws
        // it.
        updateCounter();
        // Default selections go straight to setPersonSelected, so they pass neither the
        // access-block check nor the maxSelection test in ItemClickListener.
        addDefaultSelections(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAccessBlockStatusHelper.saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so sync updates arrive only while the
        // activity is in the foreground.
        statusChangeHandle = ContentResolver.addStatusChangeListener(
                ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE,
                new GraphSyncStatusObserver(this));
        // Besides this call, the OK button is only updated on selection changes.
        updateOkButton();
        // Picks the message from the current sync state, with filtering treated as off.
        updateEmptyView(false);
    }

    @Override
    public final void onSessionClosed() {
        // Ends the picker without calling setResult.
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 使用しない
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 使用しない
    }

    @Override
    public void onTextChanged(CharSequence s, final int start, int before, int count) {
        new StringBuilder("onTextChanged: ").append((Object) s).append(", ignore=").append(skipNextTextChange);
        // skipNextTextChange starts false, so every onTextChanged runs the filter.
        if (!skipNextTextChange) {
            // The filter is asynchronous; its listener reacts only to zero matches, switching the
            // empty view to the no-match message unless a sync is pending or active.
            String chars = filterEditText.getText().toString();
            ((Filterable) gridView.getAdapter()).getFilter()
                    .filter(chars, new Filter.FilterListener() {

                        @Override
                        public void onFilterComplete(int count) {
                            if (count == 0) {
                                updateEmptyView(true);
                            }
                        }
                    });
        }
        skipNextTextChange = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        {
            // Hides the soft keyboard that the filter field may have opened before the activity
            // leaves the foreground.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(filterEditText.getWindowToken(), 0);
        }

        if (statusChangeHandle != null) {
            // The stale token stays in the field; the next onResume overwrites it with a fresh
            // registration.
            ContentResolver.removeStatusChangeListener(statusChangeHandle);
        }
    }

    /**
     * OKボタンが押下された場合の処理.
     *
     * @param v ボタンのView
     */
    public void onOkClick(View v) {
        ArrayList<MixiPerson> persons;
        // Copies the selection in the order people were picked.
        persons = new ArrayList<>(selectedPersons);

        // List mode returns every selected person under "mixiPersonList" and does no provider
        // lookup.
        if (getIntent().hasExtra("returnMixiPersonList")) {
            setResult(Activity.RESULT_OK);
            Intent intent = new Intent();
            intent.putExtra("mixiPersonList", persons);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // Single mode uses only the first selected person; the OK button is disabled while
            // selectedIds is empty.
            MixiPerson person = persons.get(0);

            final String[] selectionArgs;
            int length = 1;
            selectionArgs = new String[] {person.getId()};
            // Selects the provider row whose "id" column equals this person's id, using a
            // one-placeholder IN clause.
            String selectionClause = "id"
                    + SqlUtils.buildInClause(length);

            Cursor c = Compatibility.query(this,
                    MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("person").build(),
                    null,
                    selectionClause,
                    selectionArgs,
                    null);

            long personColumnUid;
            try {
                // If no row matches, the method returns without setting a result or finishing, so
                // the picker stays open.
                if (!c.moveToFirst()) {
                    return;
                }
                // The provider's own row id, not the person id, goes into the result URI.
                personColumnUid = c.getLong(c.getColumnIndex("_id"));
            } finally {
                c.close();
            }

            setResult(RESULT_OK);
            Intent intent = new Intent();
            // The result data is the content URI person/<_id>; for example, row 42 gives a URI
            // ending in person/42.
            intent.setData(ContentUris.appendId(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("person"),
                    personColumnUid).build());
            // The person object is attached only when the caller asked for it with
            // "returnMixiPerson".
            if (getIntent().hasExtra("returnMixiPerson")) {
                intent.putExtra("mixiPerson", person);
            }
            intent.putExtra("contactIdForJoin", contactId);
            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    }

    /**
     * キャンセルボタンが押下された場合の処理.
     *
     * @param v ボタンのView
     */
    public void onCancelClick(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * 一覧更新ボタンが押下された場合の処理.
     *
     * @param view ボタンのView
     */
    public void onRefreshListClick(View view) {
        SyncSettings ss = new SyncSettings(getApplicationContext(), ((MixiSession) getApplication()).getAccount());
        // Only requests the sync; GraphSyncStatusObserver updates the empty view while it is
        // pending or running.
        ss.requestSync();
    }


    @Override // Activity
    protected void onDestroy() {
        ((MixiSession) getApplication()).removeSessionListener(this);
        // Closes the cursors still held here; cursors replaced through changeCursor were already
        // closed by the adapter.
        ReferenceUtils.closeQuietly(groupCursor);
        ReferenceUtils.closeQuietly(memberCursor);
        super.onDestroy();
    }

    @Override // Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 空Viewの表示を更新する.
     *
     * @param filtering フィルター中かどうか
     */
    private void updateEmptyView(boolean filtering) {
        View emptyView = gridView.getEmptyView();
        // The label and refresh button are looked up inside the grid's empty view set in onCreate.
        TextView emptyLabel = (TextView) emptyView.findViewById(R.id.GridListEmptyLabel);
        Button refreshButton = (Button) emptyView.findViewById(R.id.RefreshGridListButton);

        SyncSettings ss = new SyncSettings(getApplicationContext(), ((MixiSession) getApplication()).getAccount());
        // Order matters: a pending sync wins over an active one, which wins over filtering, and
        // the refresh button shows only when none of the three hold.
        if (ss.isSyncPending()) {
            emptyLabel.setText(R.string.person_picker_empty_wait_for_sync);
            refreshButton.setVisibility(View.GONE);
        } else if (ss.isSyncActive()) {
            emptyLabel.setText(R.string.person_picker_empty_syncing);
            refreshButton.setVisibility(View.GONE);
        } else if (filtering) {
            emptyLabel.setText(R.string.person_picker_filtered_no_entry);
            refreshButton.setVisibility(View.GONE);
        } else {
            emptyLabel.setText(R.string.person_picker_empty);
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 指定されたグループ、及び指定されたフィルター条件でPersonをqueryしたCursorを返す.
     *
     * @return 指定されたグループ、指定されたフィルター条件でqueryしたCursor.
     */
    private Cursor queryCursor(long groupId, String filterText) {
        String selection, str;
        String[] selectionArgs;
        // Null and empty text both mean no filter, so the whole group or person list is returned.
        if (filterText == null || TextUtils.isEmpty(filterText)) {
            selection = null;
            selectionArgs = null;
        } else {
            // "\", "%" and "_" in the typed text are escaped so they match literally; for example,
            // "50%" becomes the argument "%50\%%". The ESCAPE '\' clause below makes the backslash
            // the escape character.
            str = filterText.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            selection = "display_name LIKE ? ESCAPE '\\'";
            selectionArgs = new String[] {
                    "%" + str + "%"
            };
        }
        // groupId 0 (the "all" row) and any negative id query the person URI; a positive id
        // queries group/<id>/member. Results are sorted by display_name with the localized
        // collation.
        return Compatibility.query(this, groupId > 0L ? ContentUris
                .appendId(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group"), groupId)
                .appendPath("member").build() : MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("person").build(),
                null, selection, selectionArgs, "display_name COLLATE LOCALIZED");
    }

    /**
     * スピナーで選択中のグループIDを返す.
     */
    private long getSelectedGroupId() {
        // Depends on setStringConversionColumn(0) in onCreate so the converted string is the _id
        // of the selected spinner row.
        return Long.parseLong(((SimpleCursorAdapter) groupSpinner.getAdapter())
                .convertToString((Cursor) groupSpinner.getSelectedItem()).toString());
    }

    /**
     * インテントの"defaultSelection"から、選択状態にするPersonを取得し、選択状態に変更する.
     *
     * @param intent インテント
     */
    private void addDefaultSelections(Intent intent) {
        // Expected as a Parcelable ArrayList of MixiPerson under "defaultSelection"; without the
        // extra nothing is preselected.
        ArrayList<MixiPerson> initialSelectionList = intent
                .getParcelableArrayListExtra("defaultSelection");

        if (initialSelectionList != null) {
            for (MixiPerson p : initialSelectionList) {
                setPersonSelected(p, true);
            }
        }
    }

    /**
     * 引数のPersonの選択状態を変更する.
     *
     * @param person 引数のPerson
     * @param selected 選択状態にするかどうか
     */
    private void setPersonSelected(MixiPerson person, boolean selected) {
        // Both sets change together, so selectedIds (used for drawing and counting) and
        // selectedPersons (used for the result) stay consistent.
        if (selected) {
            selectedPersons.add(person);
            selectedIds.add(person.getId());
        } else {
            selectedPersons.remove(person);
            selectedIds.remove(person.getId());
        }
        ((SimpleCursorAdapter) gridView.getAdapter()).notifyDataSetChanged();

        updateCounter();
        updateOkButton();
    }

    /** 可能な人数の上限、及び選択した人数、を更新する. */
    private void updateCounter() {
        // Fills the counter string with the selected count and the limit, e.g. 2 and 5.
        pickCounter.setText(getString(R.string.person_picker_counter, Integer.valueOf(selectedIds.size()),
                Integer.valueOf(maxSelection)));
    }

    /** 選択した人が 1 人も居なければ OK ボタンを押せなくする. */
    private void updateOkButton() {
        Button okButton = (Button) findViewById(R.id.OkButton);
        // The OK button is enabled once at least one id is selected.
        okButton.setEnabled(selectedIds.size() > 0);
    }

    /**
     * 同期状態の変化を監視する.
     */
    public static final class GraphSyncStatusObserver implements SyncStatusObserver {
        /**
         * Weak so that the registered observer does not keep a finished activity reachable; once
         * the reference is cleared the callback does nothing.
         */
        private WeakReference<PersonPickerActivity> activityRef;
        public GraphSyncStatusObserver(PersonPickerActivity activity) {
            activityRef = new WeakReference<PersonPickerActivity>(activity);
        }
        @Override
        public final void onStatusChanged(int which) {
            final PersonPickerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Sync status callbacks are not guaranteed to arrive on the UI thread, so the view
            // update is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateEmptyView(false);
                }
            });
        }
    };

    /**
     * アイテムがクリックされた時のリスナ.
     */
    final class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
            // The item at a position is the member cursor moved to that row, and cursorToPerson
            // reads that current row.
            Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
            final MixiPerson person = MixiGraphProvider.cursorToPerson(cursor);
            mAccessBlockStatusHelper.checkStatus(person.getId(), null, getSupportLoaderManager(),
                    new AccessBlockStatusHelper.OnAccessAllowedListener() {
                        @Override
                        public void onAccessAllowed() {
                            // The selection toggles only after the access-block check allows this
                            // person; otherwise the block dialog is shown and nothing changes. A
                            // pick past the limit is ignored; a limit of 0 (no rows at creation)
                            // caps nothing.
                            boolean select = !selectedIds.contains(person.getId());
                            if (select && maxSelection > 0 && selectedIds.size() >= maxSelection) {
                                return;
                            }
                            setPersonSelected(person, select);
                        }
                    },
                    new AccessBlockDialogCallback(mAccessBlockStatusHelper, getSupportFragmentManager(),
                            R.string.dialog_message_for_access_block_person_picker, 1));
        }
    }

    /**
     * グループ選択に応じてメンバーを絞り込む.
     */
    private final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            SimpleCursorAdapter ga = (SimpleCursorAdapter) gridView.getAdapter();
            // Same id parsing as getSelectedGroupId, done through the spinner adapter passed to
            // this listener.
            long groupId = Long.parseLong(((SimpleCursorAdapter) adapterView.getAdapter())
                    .convertToString((Cursor) adapterView.getItemAtPosition(position)).toString());
            // Reuses the current filter text so that switching groups keeps the search.
            memberCursor = queryCursor(groupId, filterEditText.getText().toString());
            // changeCursor closes the previous member cursor, leaving memberCursor as the only one
            // still open.
            ga.changeCursor(memberCursor);
        }

        @Override
        public final void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * サムネイルの表示を担当するViewBinder.
     */
    private static final class ThumbnailViewBinder implements SimpleCursorAdapter.ViewBinder {
        ImageLoader imageLoader;

        public ThumbnailViewBinder(ImageLoader view) {
            imageLoader = view;
        }

        @Override
        public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            String columnName = cursor.getColumnName(columnIndex);

            // Returning false leaves display_name to SimpleCursorAdapter's default text binding.
            if (columnName.equals("display_name")) {
                return false;
            } else if (columnName.equals("thumbnail_url")) {
                ImageView uv = (ImageView) view;
                // The placeholder is set first, so a recycled cell does not keep the previous
                // person's picture while loading, and it stays if the URL is malformed.
                uv.setImageResource(R.drawable.profile_icon_noimage);
                try {
                    URL c = new URL(cursor.getString(columnIndex));
                    URL thumbnailurl = ImageUrlUtils.normalizeUrl(c);
                    imageLoader.loadImage(uv, thumbnailurl);
                } catch (MalformedURLException ex) {
                    // nop
                }
                return true;
            } else if (columnName.equals("id")) {
                // Returning false lets the default binding pass the id string to setViewImage,
                // which CheckableCursorAdapter turns into a check box.
                return false;
            } else {
                // Every other column is reported as handled, so nothing is bound for it.
                return true;
            }
        }

    }

    private static final class CheckableCursorAdapter extends SimpleCursorAdapter {
        /**
         * The activity's selectedIds set, read each time a check image is bound.
         */
        private final HashSet<String> checkedIds;

        public CheckableCursorAdapter(Context context, Cursor cursor,
                String[] from, int[] to, HashSet<String> checkedIds) {
            super(context, R.layout.person_picker_grid_item, cursor, from, to);
            this.checkedIds = checkedIds;
        }

        @Override
        public final void setViewImage(ImageView v, String value) {
            // Only the PickCheck image is handled; other ImageViews are left as they are, because
            // this override replaces the default image loading.
            switch (v.getId()) {
                case R.id.PickCheck:
                    v.setImageResource(checkedIds.contains(value)
                            ? android.R.drawable.checkbox_on_background
                            : android.R.drawable.checkbox_off_background);
                    break;
                default:
                    // nop
            }
        }
    }
}
