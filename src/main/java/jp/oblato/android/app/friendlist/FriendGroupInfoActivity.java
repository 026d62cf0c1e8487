/*
 * Shows one friend group's members, sorted by display name, from the graph content provider
 * through a CursorLoader, and lets the user add members through the friend picker. onCreate reads
 * the extras, attaches the group helper's loaders and then starts this activity's own member
 * loader. The row id in "group_id" builds the member URI, while the server id in "group_field_id"
 * is what the picked ids are added under. The cursor adapter starts empty and receives each new
 * cursor from the loader callbacks.
 */
package jp.oblato.android.app.friendlist;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.helper.GroupLoaderHelper;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.provider.MixiGraphProvider;

/**
 * One friend group: its title and members. The add button opens the friend picker, and the picked
 * ids are added to the group on the server (the graph provider's sync then brings them into the
 * list). Extras: "group_id" (table row id), "group_field_id" (server id), "group_title".
 */
public class FriendGroupInfoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id of the member cursor, passed to initLoader in onCreate.
     */
    public static final int INITIAL_INDEX = 0;

    /** Request code of the friend picker started by DialogClickListener action 27. */
    private static final int REQUEST_PICK_FRIENDS = 1;

    @Inject
    private ToolbarHelper mToolBarHelper;

    /**
     * Shares this activity's LoaderManager and coordinator view through attachLoaders, and
     * performs the add-member call on the server.
     */
    @Inject
    private GroupLoaderHelper mManageFriendGroupHelper;

    /**
     * Created without a cursor; onLoadFinished and onLoaderReset swap cursors in and out. As a
     * CursorAdapter it needs an "_id" column in each cursor.
     */
    private SimpleCursorAdapter adapter;
    /**
     * Must parse as a long in onCreateLoader; a missing or non-numeric extra throws there.
     */
    private String groupId;
    private String groupFieldId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_group_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        groupId = getIntent().getStringExtra("group_id");
        groupFieldId = getIntent().getStringExtra("group_field_id");
        setTitle(getIntent().getStringExtra("group_title"));

        // Only the "display_name" column is shown, bound to text1 of a one-line row.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                new String[]{"display_name"}, new int[]{android.R.id.text1}, 0);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // The picker's result comes back to onActivityResult with request code 1.
        findViewById(R.id.action_add_member).setOnClickListener(
                v -> startActivityForResult(new Intent(this, FriendPickerActivity.class), REQUEST_PICK_FRIENDS));

        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // The helper's loaders are attached before this activity's own loader is started.
        mManageFriendGroupHelper.attachLoaders(loaderManager, findViewById(R.id.coordinator));
        loaderManager.initLoader(INITIAL_INDEX, null, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the picker with data is handled here. Every other result,
        // including a cancelled picker, goes to super.
        if (requestCode == REQUEST_PICK_FRIENDS && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> memberIds = data.getStringArrayListExtra(FriendPickerActivity.EXTRA_SELECTED_IDS);
            // An empty or missing selection makes no server call.
            if (memberIds != null && !memberIds.isEmpty()) {
                mManageFriendGroupHelper.addGroupMembers(groupFieldId, memberIds);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Example: row id 7 gives CONTENT_URI/group/7/member.
        Uri uri = ContentUris.appendId(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group"),
                Long.parseLong(groupId)).appendPath("member").build();
        // No projection or selection. Rows are ordered by display_name using SQLite's LOCALIZED
        // collation, so the order follows the device locale.
        return new CursorLoader(this, uri, null, null, null, "display_name COLLATE LOCALIZED");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor; the CursorLoader owns and closes the cursors
        // it delivers.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor.
        adapter.swapCursor(null);
    }
}
