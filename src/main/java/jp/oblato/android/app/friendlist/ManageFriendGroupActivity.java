/*
 * Shows the user's friend groups and lets them create, inspect, edit or delete groups, and pull to
 * refresh. onCreate wires a loader helper, a cursor-backed group list and a sync status observer.
 * The observer is registered in onCreate and removed in onDestroy, and keeps the refresh spinner
 * in step with whether a sync is active for the current account. Tapping a row opens a bottom
 * sheet whose listener captures that row's values. Delete goes through a confirmation dialog whose
 * positive answer comes back to onConfirmed with request code 1. Groups whose id starts with '@'
 * get only the info action and do not count toward the limit of 16 checked before creation.
 */
package jp.oblato.android.app.friendlist;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

import app.callbacks.GroupListAdapter;
import app.callbacks.GroupNameDialog;
import app.callbacks.UpdateGroupDialogFragment;
import app.content.PageFactory;
import app.dialog.ConfirmationDialogFragment;
import app.home.ComponentFactory;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.helper.GroupLoaderHelper;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import app.sync.SyncManager;

public class ManageFriendGroupActivity extends BaseActivity implements ConfirmationDialogFragment.ConfirmationCallback, SyncStatusObserver {
  public static final int INITIAL_INDEX = 0;

  @Inject
  private ToolbarHelper mApplicationToolBarHelper;
  @Inject
  private GroupLoaderHelper mManageFriendGroupHelper;
  @Inject
  private SyncManager mSyncManager;

  private GroupListAdapter groupAdapter;
  /**
   * Handle returned by addStatusChangeListener, kept so onDestroy can unregister the observer.
   */
  private Object syncStatusHandle;
  private BottomSheetLayout bottomSheet;

  /**
   * The spinner is not stopped here; onStatusChanged updates it from the sync's active state.
   */
  public static void requestSync(ManageFriendGroupActivity container) {
    container.mSyncManager.requestGraphSync();
    Snackbar.make(container.findViewById(R.id.coordinator), R.string.manage_friend_group_sync_notice, Snackbar.LENGTH_LONG).show();
  }

  public static void showCreateGroupOrWarn(ManageFriendGroupActivity container) {
    Cursor cursor = container.groupAdapter.getCursor();
    // Counts only rows with a non-empty id not starting with '@', the same rows showGroupMenu
    // treats as editable; ids "@a", "", "g1", "g2" give count 2.
    int count = 0;
    // A null or empty cursor leaves count at 0, so the create dialog is shown.
    if (cursor != null && cursor.moveToFirst()) {
      do {
        int id_idx = cursor.getColumnIndex("id");
        String fieldId = cursor.getString(id_idx);
        if (!TextUtils.isEmpty(fieldId) && fieldId.charAt(0) != '@') {
          ++count;
        }
      } while (cursor.moveToNext());
    }
    // Creation is refused once 16 counted groups exist: with 15 the dialog opens, with 16 the
    // snackbar appears.
    if (count < 16) {
      GroupNameDialog newFragment = new GroupNameDialog();
      newFragment.show(container.getSupportFragmentManager(), "CreateGroupDialogFragment");
    } else {
      Snackbar.make(
              container.findViewById(R.id.coordinator),
              R.string.manage_friend_group_maximum_description,
              Snackbar.LENGTH_LONG
      ).show();
    }
  }

  public static void showGroupMenu(ManageFriendGroupActivity activity, final AdapterView<?> parent, int position) {
    // getItemAtPosition returns the adapter's cursor positioned on the tapped row; the listener
    // below copies its values now, while that position holds.
    Cursor cursor = (Cursor)((ListView) parent).getItemAtPosition(position);
    final BottomSheetLayout bottomSheet = activity.bottomSheet;
    final View view =
            LayoutInflater.from(activity).inflate(R.layout.activity_manage_friend_group_bottom_sheet, null, false);
    final GroupMenuClickListener listener = activity.new GroupMenuClickListener(cursor);
    final View infoView = view.findViewById(R.id.info);
    final View editView = view.findViewById(R.id.edit);
    final View deleteView = view.findViewById(R.id.delete);
    infoView.setOnClickListener(listener);
    editView.setOnClickListener(listener);
    deleteView.setOnClickListener(listener);
    String idCurrent = cursor.getString(cursor.getColumnIndexOrThrow("id"));
    // Empty ids and ids starting with '@' hide edit and delete, leaving only info; this matches
    // the counting rule in showCreateGroupOrWarn.
    boolean showEditMenu = !TextUtils.isEmpty(idCurrent) && idCurrent.charAt(0) != '@';
    editView.setVisibility(showEditMenu ? View.VISIBLE : View.GONE);
    deleteView.setVisibility(!showEditMenu ? View.GONE : View.VISIBLE);
    bottomSheet.showWithSheetView(view);
  }

  /**
   * Does nothing when no bottom sheet view was found in the layout.
   */
  static void dismissBottomSheet(ManageFriendGroupActivity activity) {
    if (activity.bottomSheet != null) {
      activity.bottomSheet.dismissSheet();
    }
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setContentView(R.layout.activity_manage_friend_group);
    Toolbar toolbar = findViewById(R.id.toolbar);
    mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

    bottomSheet = findViewById(R.id.bottom_sheet);

    LoaderManager loaderManager = LoaderManager.getInstance(this);
    View coordinatorLayout = findViewById(R.id.coordinator);
    mManageFriendGroupHelper.attachLoaders(loaderManager, coordinatorLayout);
    View nativeBackButton = findViewById(R.id.fab);
    // The floating button goes through the 16-group check before any dialog opens.
    nativeBackButton.setOnClickListener(v -> showCreateGroupOrWarn(this));

    groupAdapter = new GroupListAdapter(this, R.layout.view_group_item_editable, R.id.title, false);
    ListView groupList = findViewById(R.id.list);
    groupList.setAdapter(groupAdapter);
    groupList.setOnItemClickListener((parent, view, position, id) -> showGroupMenu(this, parent, position));

    SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh);
    swipeRefreshLayout.setColorSchemeResources(R.color.primary, R.color.primary, R.color.secondary, R.color.secondary);
    swipeRefreshLayout.setOnRefreshListener(() -> requestSync(this));

    // The spinner's starting state comes from whether a sync is already active, because the
    // observer only reports later changes.
    Account account = ((MixiSession) getApplicationContext()).getCurrentAccount();
    boolean isSyncActive = ContentResolver.isSyncActive(account, "jp.oblato.android.provider.mixigraphprovider");
    SwipeRefreshLayout refreshLayout = findViewById(R.id.swipe_refresh);
    refreshLayout.setRefreshing(isSyncActive);
    // Only active-state changes are observed; without the removal in onDestroy the observer would
    // keep a reference to this activity.
    syncStatusHandle = ContentResolver
            .addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, this);

    // The adapter receives the loader callbacks, so the group cursor ends up in the list it backs.
    loaderManager.initLoader(R.id.loader_id_user_picker_group, null, groupAdapter);
  }

  @Override
  protected void onDestroy() {
    ContentResolver.removeStatusChangeListener(syncStatusHandle);
    super.onDestroy();
  }

  @Override
  public void onConfirmed(int requestCode, int result, Bundle params) {
    // Any result other than RESULT_OK is ignored.
    if (result != RESULT_OK) {
      return;
    }
    switch (requestCode) {
      // Request code 1 is the delete confirmation built in GroupMenuClickListener, whose params
      // carry the id column value under group_id.
      case 1:
        if (params == null) {
          return;
        }
        mManageFriendGroupHelper.updateGroup(params.getString("group_id"));
        break;
    }
  }

  @Override
  public void onCancelled(int requestCode) {

  }

  @Override
  public void onStatusChanged(int syncStatus) {
    // The observer may be called off the main thread, so the view update runs on the UI thread;
    // the state is queried again rather than taken from syncStatus.
    runOnUiThread(() -> {
      boolean isSyncing = ContentResolver.isSyncActive(
          ((MixiSession) getApplicationContext()).getCurrentAccount(),
          "jp.oblato.android.provider.mixigraphprovider");
      ((SwipeRefreshLayout) findViewById(R.id.swipe_refresh)).setRefreshing(isSyncing);
    });
  }

  /**
   * One instance per opened sheet, holding the tapped row's values so each action works on that
   * row after the sheet and cursor have moved on.
   */
  private final class GroupMenuClickListener implements View.OnClickListener {
    private final String title;
    private final String groupId;
    /**
     * rowId comes from the _id column and groupId from the id column; info and edit pass both,
     * delete passes only groupId.
     */
    private final String rowId;

    public GroupMenuClickListener(Cursor groupCursor) {
      this.rowId = groupCursor.getString(groupCursor.getColumnIndexOrThrow("_id"));
      this.groupId = groupCursor.getString(groupCursor.getColumnIndexOrThrow("id"));
      this.title = groupCursor.getString(groupCursor.getColumnIndexOrThrow("title"));
    }

    @Override
    public void onClick(View view) {
      // The sheet is closed for every choice before the chosen action runs.
      dismissBottomSheet(ManageFriendGroupActivity.this);

      final int id = view.getId();
      switch (id) {
        case R.id.delete: {
          ConfirmationDialogFragment.Builder dialogBuilder =
                  new ConfirmationDialogFragment.Builder(ManageFriendGroupActivity.this);
          dialogBuilder.setTitleResId(R.string.manage_friend_group_detele_title);
          dialogBuilder.setMessageResId(R.string.manage_friend_group_detele_description);
          // This code routes the answer to the matching case in onConfirmed.
          dialogBuilder.setRequestCode(1);
          dialogBuilder.setPositiveLabelResId(R.string.delete);
          dialogBuilder.setNegativeLabelResId(R.string.close);
          dialogBuilder.setParams(PageFactory.bundleOf("group_id", groupId));
          dialogBuilder.show();
        }
        break;
        case R.id.edit: {
          // The edit dialog receives the row id, the group id and the current title.
          Bundle bundle = ComponentFactory.bundleOf("id", rowId, "group_field_id", groupId);
          bundle.putString("group_title", title);

          UpdateGroupDialogFragment dialogFragment = new UpdateGroupDialogFragment();
          dialogFragment.setArguments(bundle);
          dialogFragment.show(getSupportFragmentManager(), "UpdateGroupDialogFragment");
        }
        break;
        case R.id.info: {
          int RESULT_CODE = FriendGroupInfoActivity.INITIAL_INDEX;
          Intent intent = new Intent(ManageFriendGroupActivity.this, FriendGroupInfoActivity.class);
          // The info screen gets the same three values as the edit dialog, under the keys
          // group_id, group_field_id and group_title.
          intent.putExtra("group_id", rowId);
          intent.putExtra("group_field_id", groupId);
          intent.putExtra("group_title", title);
          startActivity(intent);
        }
        break;
      }
    }
  }
}
