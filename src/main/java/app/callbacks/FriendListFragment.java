/*
 * Shows the friends of the group selected in the hosting FriendListActivity, filtered by a search
 * text, with pull-to-refresh that requests a graph sync. onActivityCreated builds a
 * FriendCursorAdapter, which also serves as the loader callbacks, wires up the list and the
 * refresh layout, registers this fragment as a sync status observer and starts the friend loader
 * with groupId and displayNameLike arguments. afterTextChanged and loadFriendsForGroup restart
 * that loader with new arguments. Sync status changes are posted to the UI thread to update the
 * spinner and the empty panel. searchText is carried across recreation through the saved-instance
 * bundle.
 */
package app.callbacks;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.FriendListActivity;
import jp.oblato.android.app.friendlist.ManageFriendGroupActivity;
import jp.oblato.android.app.friendlist.helper.ContactPickerHelper;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.utils.RenderedContent;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import app.myself.MyselfProvider;
import app.sync.SyncManager;

public class FriendListFragment extends LoggingFragment implements TextWatcher, SyncStatusObserver {
    /**
     * Bundle key for searchText. onCreate reads it and onSaveInstanceState writes it.
     */
    private static final String SAVE_INSTANCE_USER_SEARCH_TEXT = "FriendListFragment.SAVE_INSTANCE_USER_SEARCH_TEXT";
    /**
     * Created in onActivityCreated. updateEmptyView, loadFriendsForGroup and afterTextChanged rely
     * on it, so they need that method to have run first.
     */
    private FriendCursorAdapter listAdapter;

    @Inject
    private ContactPickerHelper mBottomSheetHelper;

    @Inject
    private MyselfProvider mMyselfHelper;

    @Inject
    private SyncManager mSyncManager;
    /**
     * afterTextChanged compares against this value so the loader restarts only on a real change.
     * updateEmptyView treats a non-empty value as an active search.
     */
    private String searchText = "";
    /**
     * The handle returned by addStatusChangeListener. onDestroyView needs it to unregister this
     * observer.
     */
    private Object syncHandle;


    /**
     * Handler for the request button built in updateEmptyView. Snackbar.make anchors on getView(),
     * so the view must still exist when this runs.
     */
    public static void onRequestFriendsClick(FriendListFragment friendListFragment) {
        friendListFragment.mSyncManager.requestGraphSync();
        Snackbar.make(friendListFragment.getView(), R.string.create_group_failed_async_sync, 0).show();
    }

    /**
     * Reached only through onStatusChanged on the UI thread. It refreshes the empty panel and the
     * spinner together, so both reflect the same sync state.
     */
    public static void onSyncStatusChanged(FriendListFragment friendListFragment) {
        friendListFragment.updateEmptyView();
        friendListFragment.updateRefreshing();
    }

    /**
     * Refresh handler set in onActivityCreated and used by MultiCallbackListener kind 0. It
     * behaves the same as onRequestFriendsClick.
     */
    public static void onSyncRetryError(FriendListFragment friendListFragment) {
        friendListFragment.mSyncManager.requestGraphSync();
        Snackbar.make(friendListFragment.getView(), R.string.create_group_failed_async_sync, 0).show();
    }

    private void updateRefreshing() {
        boolean syncActive;
        // A posted status update can run after the view is gone, so a missing view is skipped.
        if (getView() == null) {
            return;
        }
        // The spinner shows only when there is a current account and a sync for the graph
        // authority is active on it. A sync that is only pending leaves it off.
        Account currentAccount = ((MixiSession) getContext().getApplicationContext()).getCurrentAccount();
        if (currentAccount == null || !ContentResolver.isSyncActive(currentAccount, "jp.oblato.android.provider.mixigraphprovider")) {
            syncActive = false;
        } else {
            syncActive = true;
        }
        ((SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout)).setRefreshing(syncActive);
    }

    /**
     * Reads the id column of the clicked row and opens that profile, with the signed-in user's id
     * as the visitor. getColumnIndexOrThrow throws if the loaded cursor has no id column.
     */
    public static void onFriendItemClick(FriendListFragment friendListFragment, AdapterView adapterView, int position) {
        Cursor cursor = (Cursor) ((ListView) adapterView).getItemAtPosition(position);
        String string = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        String id = friendListFragment.mMyselfHelper.getProfile().getId();
        friendListFragment.startActivity(ProfileIntentFactory.createIntent(friendListFragment.requireActivity(), id, string, VisitorSource.LIST_FRIEND));
    }

    /**
     * Restarts the friend loader with the given group and the current search text, replacing any
     * earlier load. afterTextChanged builds the same arguments but takes the group from the
     * activity.
     */
    public final void loadFriendsForGroup(long groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        bundle.putString("displayNameLike", this.searchText);
        LoaderManager.getInstance(this).restartLoader(R.id.MixiPeopleLoaderId_Friend, bundle, this.listAdapter);
    }

    final void updateEmptyView() {
        if (getView() == null) {
            return;
        }
        // 8 is View.GONE. The button keeps this value unless renderedContent asks for it to be
        // shown.
        int buttonVisibility = 8;
        // The panel stays hidden while the cursor is not loaded yet, when any row exists, during a
        // search, or when a group with id above 0 is selected. For example, a count of 0, a search
        // of "" and group 0 show the panel.
        if (this.listAdapter.getCursor() == null || this.listAdapter.getCount() > 0 || this.searchText.length() > 0 || ((FriendListActivity) getActivity()).getSelectedGroupId() > 0) {
            getView().findViewById(R.id.MixiPeopleEmptyFrameLayout).setVisibility(View.GONE);
            return;
        }
        RenderedContent renderedContent = new RenderedContent();
        // A pending sync is checked before an active one. When neither holds, the panel shows the
        // message and a button that requests friends.
        if (this.mSyncManager.isGraphSyncPending()) {
            renderedContent.showStatusText = true;
            renderedContent.statusText = getString(R.string.only_empty_title_waiting_friends_sync);
        } else if (this.mSyncManager.isGraphSyncActive()) {
            renderedContent.showStatusText = true;
            renderedContent.statusText = getString(R.string.only_empty_title_syncing_friends);
        } else {
            renderedContent.showMessageText = true;
            renderedContent.messageText = MixiTextUtils.fromHtmlResource(requireActivity().getApplicationContext(), R.string.query_empty_message_message);
            renderedContent.showButton = true;
            renderedContent.buttonText = getString(R.string.only_empty_button_request_friends);
            renderedContent.buttonClickListener = v -> onRequestFriendsClick(this);
        }
        View emptyView = requireView().findViewById(R.id.MixiPeopleEmptyFrameLayout);
        emptyView.setVisibility(View.VISIBLE);
        TextView statusTextView = (TextView) emptyView.findViewById(R.id.MixiPeopleEmptyStatusText);
        // Each child view is optional in the layout, so each lookup is checked for null before
        // use. Visibility 0 is VISIBLE and 8 is GONE.
        if (statusTextView != null) {
            statusTextView.setText(renderedContent.statusText);
            statusTextView.setVisibility(renderedContent.showStatusText ? 0 : 8);
        }
        TextView messageTextView = (TextView) emptyView.findViewById(R.id.MixiPeopleEmptyMessageText);
        if (messageTextView != null) {
            messageTextView.setText(renderedContent.messageText);
            messageTextView.setVisibility(renderedContent.showMessageText ? 0 : 8);
        }
        Button button = (Button) emptyView.findViewById(R.id.MixiPeopleRequestFriendsButton);
        if (button != null) {
            button.setText(renderedContent.buttonText);
            if (renderedContent.showButton) {
                buttonVisibility = 0;
            }
            button.setVisibility(buttonVisibility);
            button.setOnClickListener(renderedContent.buttonClickListener);
        }
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.MixiPeopleEmptyIcon);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Skips the restart when the text has not changed, for example when the same value is set
        // again.
        if (!ObjectUtils.equalsNullSafe(this.searchText, editable.toString())) {
            this.searchText = editable.toString();
            Bundle bundle = new Bundle();
            // The group is read from the activity on every change, so the restarted query uses the
            // current selection.
            bundle.putLong("groupId", ((FriendListActivity) getActivity()).getSelectedGroupId());
            bundle.putString("displayNameLike", editable.toString());
            LoaderManager.getInstance(this).restartLoader(R.id.MixiPeopleLoaderId_Friend, bundle, this.listAdapter);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override

    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Without a view there is nothing to wire up, so the adapter, the observer and the loader
        // are all skipped.
        if (getView() == null) {
            return;
        }
        // The contact picker helper restores its state before the adapter and the loader are set
        // up.
        this.mBottomSheetHelper.restoreState(bundle);
        this.listAdapter = new FriendCursorAdapter(getContext(), this);
        ListView listView = (ListView) getView().findViewById(R.id.listView);
        listView.setOnItemClickListener((parent, view, position, id) -> onFriendItemClick(this, parent, position));
        listView.setAdapter(this.listAdapter);
        // The loading indicator is the list's empty view while no rows are present. The separate
        // empty panel is controlled by updateEmptyView.
        listView.setEmptyView(getView().findViewById(R.id.loading_indicator));
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent, R.color.accent, R.color.primary, R.color.primary);
        swipeRefreshLayout.setOnRefreshListener(() -> onSyncRetryError(this));
        // Sets the spinner from the current sync state before the observer starts reporting
        // changes.
        updateRefreshing();
        // The mask covers both pending and active sync changes. The returned handle must be
        // removed in onDestroyView.
        this.syncHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, this);
        // initLoader keeps an existing loader with this id across recreation, and these arguments
        // are used only when it creates a new one.
        Bundle loaderArgs = new Bundle();
        loaderArgs.putLong("groupId", ((FriendListActivity) getActivity()).getSelectedGroupId());
        loaderArgs.putString("displayNameLike", this.searchText);
        LoaderManager.getInstance(this).initLoader(R.id.MixiPeopleLoaderId_Friend, loaderArgs, this.listAdapter);
        ((EditText) requireView().findViewById(R.id.MixiPeopleKeywordEditText)).addTextChangedListener(this);
    }

    @Override

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The helper sees each result before the base fragment does.
        this.mBottomSheetHelper.handleContactPicked(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The bundle is null on first creation, and searchText then keeps its empty default.
        if (bundle != null) {
            this.searchText = bundle.getString(SAVE_INSTANCE_USER_SEARCH_TEXT);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.activity_friend_list, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return layoutInflater.inflate(R.layout.mixi_friend_list_fragment, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        // Unregisters with the handle stored in onActivityCreated.
        ContentResolver.removeStatusChangeListener(this.syncHandle);
        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity, the manage item opens group management, and any other item
        // goes to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            ((FriendListActivity) getActivity()).finish();
            return true;
        } else if (menuItem.getItemId() == R.id.mixi_friend_list_menu_manage) {
            startActivity(new Intent(getContext(), ManageFriendGroupActivity.class));
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override

    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The helper's state and the search text are saved together and restored in
        // onActivityCreated and onCreate.
        this.mBottomSheetHelper.saveState(bundle);
        bundle.putString(SAVE_INSTANCE_USER_SEARCH_TEXT, this.searchText);
    }

    @Override
    public final void onStatusChanged(int which) {
        // Status updates are dropped when the fragment is not attached. Otherwise the work is
        // moved to the UI thread, where the views can be touched.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> FriendListFragment.onSyncStatusChanged(this));
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
