/*
 * Shows the device contact list, narrowed by the activity's contact filter and a search box, and
 * offers a confirmation that opens a candidate dialog. onActivityCreated attaches the data manager
 * and, when contacts sync is enabled, calls initContactList. That method builds and injects the
 * adapter, wires the list, pull-to-refresh, the sync-status observer and the text watcher, and
 * then starts the contacts loader with the adapter as its callbacks. Later loads use restartLoader
 * with the same loader ID, either from loadContacts with an explicit filter or from
 * afterTextChanged. searchText is the shared search state: it is saved and restored across
 * recreation and sent with every load. Sync state drives the refresh spinner through
 * RefreshStateRunnable on the UI thread.
 */
package app.callbacks;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import app.dialog.ConfirmationDialogFragment;
import app.inject.RoboInjectors;
import app.sync.SyncManager;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.FriendListActivity;
import jp.oblato.android.app.friendlist.entity.ContactListFilter;
import jp.oblato.android.app.friendlist.helper.CandidateEmailCache;
import jp.oblato.android.app.friendlist.helper.ContactDataManager;
import jp.oblato.android.app.friendlist.helper.ContactListBottomSheetHelper;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.utils.PermissionUtils;

/**
 * 連絡先一覧を出すフラグメント。
 */
public class ContactListFragment extends LoggingFragment implements
        ContactDataManager.ContactListener, TextWatcher, ConfirmationDialogFragment.ConfirmationCallback,
        FriendCandidateFragment.CandidateListener, AdapterView.OnItemClickListener, SyncStatusObserver {

    /**
     * Asks the sync manager for a contacts sync and tells the user with a Snackbar, leaving the
     * spinner to onStatusChanged. The Snackbar is anchored to the fragment's view, so that view
     * must exist.
     */
    public static void startSyncWithSnackbar(final ContactListFragment fragment) {
        fragment.mSyncManager.requestContactsSync();
        Snackbar.make(fragment.getView(), R.string.friend_contact_list_message, Snackbar.LENGTH_LONG).show();
    }
    /**
     * Rebinds the visible rows with the current cursor. It depends on initContactList having
     * created the adapter.
     */
    public final void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Restarts rather than inits the loader, so a new filter replaces the running query. Without
     * contact permissions nothing is loaded.
     */
    public final void loadContacts(final ContactListFilter filter) {
        if (!PermissionUtils.hasPermissions(requireActivity(), CONTACT_PERMISSIONS)) {
            return;
        }
        final Bundle args = new Bundle();
        args.putString("filter", filter.name());
        args.putString("display_name_like", searchText);
        LoaderManager.getInstance(this).restartLoader(LOADER_ID_USER_CONTACTS, args, adapter);
    }

    public final void initContactList() {
        // Candidates are requested before the view check, so they load even when no list is built.
        mCandidateManager.loadCandidates();
        if (getView() == null) {
            return;
        }

        // A new adapter is created on each call. It must be injected before it is set on the list
        // or used as loader callbacks, because it reads its injected managers in both roles.
        adapter = new ContactListAdapter(getContext());
        RoboInjectors.getScopedInjector(getContext()).injectMembersWithoutViews(adapter);

        final ListView listContacts = getView().findViewById(R.id.lst_people);
        listContacts.setAdapter(adapter);
        listContacts.setOnItemClickListener(this);

        final SwipeRefreshLayout refreshLayout = getView().findViewById(R.id.contact_list_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(
                R.color.mixi_color,
                R.color.mixi_color,
                R.color.primary_blue,
                R.color.primary_blue
        );
        refreshLayout.setOnRefreshListener(
                (SwipeRefreshLayout.OnRefreshListener) () -> startSyncWithSnackbar(ContactListFragment.this)
        );

        // Sync の状態を監視して SwipeRefreshLayout の状態を更新する。
        if (getContext() != null) {
            // The current sync state is read once here so the spinner is correct from the start,
            // before any status change arrives.
            final boolean isSyncPending = ContentResolver.isSyncActive(
                    ((MixiSession) getContext().getApplicationContext()).getCurrentAccount(),
                    ContactsContract.AUTHORITY);
            requireActivity().runOnUiThread(new RefreshStateRunnable(this, isSyncPending));
        }
        // The returned handle is kept so that onDestroyView can unregister the observer.
        syncObserverHandle = ContentResolver.addStatusChangeListener(
                ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, this);

        // 検索ワード（入力テキスト）についてのリスナを追加
        final EditText inputText = requireView().findViewById(R.id.input_text);
        inputText.addTextChangedListener(this);

        // The list UI is wired even without permissions, but in that case no loader starts and the
        // data manager is not started.
        if (!PermissionUtils.hasPermissions(requireActivity(), CONTACT_PERMISSIONS)) {
            return;
        }
        final Bundle args = new Bundle();
        final ContactListFilter contactFilter = ((FriendListActivity) getActivity()).getContactFilter();
        args.putString("filter", contactFilter.name());
        args.putString("display_name_like", searchText);
        // initLoader reuses an existing loader with this ID, e.g. after recreation, and creates
        // one with these args only when none exists.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_USER_CONTACTS, args, adapter);
        mDataManager.startLoading();
    }

    @Override
    public void onConfirmed(final int requestCode, final int which, final Bundle d) {
        // Only the positive button acts; every other button is ignored.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CONTACT_LINK:
                // The candidate dialog needs at least one contact with emails; otherwise a toast
                // says contacts are needed.
                if (mDataManager == null
                        || mDataManager.getEmailsByContactId() == null
                        || mDataManager.getEmailsByContactId().isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.friend_contact_need_contact), Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                final FriendCandidateFragment friendCandidateFragment = new FriendCandidateFragment();
                // The target fragment and REQUEST_CODE_EMAIL_LINK let the candidate dialog report
                // back to this fragment.
                friendCandidateFragment.setTargetFragment(this, REQUEST_CODE_EMAIL_LINK);
                friendCandidateFragment.show(getParentFragmentManager(), "email_link_worker");
                break;
        }
    }

    @Override
    public void onCancelled(final int requestCode) {
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        final String newText = s.toString();
        // Identical text is skipped, so setting the field to the value it already holds does not
        // restart the loader.
        if (ObjectUtils.equalsNullSafe(searchText, newText)) {
            return;
        }
        // searchText is stored before the permission check, so it is still saved and sent with
        // later loads even when this call cannot load.
        searchText = newText;
        if (!PermissionUtils.hasPermissions(requireActivity(), CONTACT_PERMISSIONS)) {
            return;
        }
        final Bundle args = new Bundle();
        // The filter is read from the activity each time, so a text change keeps whatever filter
        // the activity currently shows.
        final ContactListFilter contactFilter = ((FriendListActivity) getActivity()).getContactFilter();
        args.putString("filter", contactFilter.name());
        args.putString("display_name_like", searchText);
        LoaderManager.getInstance(this).restartLoader(LOADER_ID_USER_CONTACTS, args, adapter);
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onCandidatesUpdated() {
        // The adapter is null until initContactList creates it, so updates that come earlier are
        // ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstatnceState) {
        super.onActivityCreated(savedInstatnceState);
        // The data manager is attached before initContactList, which later tells it to start
        // loading.
        mDataManager.attach(LoaderManager.getInstance(this), this);
        mBottomSheetHelper.restoreState(savedInstatnceState);
        if (mSyncManager.isContactsSyncEnabled()) {
            // With contacts sync disabled, no list, listeners or loader are set up here.
            initContactList();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The bottom sheet helper sees the result first, before the default handling runs.
        mBottomSheetHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@SuppressWarnings("SameParameterValue") final Bundle savedInstatnceState) {
        super.onCreate(savedInstatnceState);
        if (savedInstatnceState != null) {
            // Restores the search word so the first load after recreation uses the same text.
            searchText = savedInstatnceState.getString(SAVE_INSTANCE_USER_SEARCH_TEXT);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.activity_friendlist_contact, menu);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Declaring an options menu makes the framework call onCreateOptionsMenu, which adds the
        // contact link item.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_friendlist_contactlist, container, false);
    }

    @Override
    public void onDestroyView() {
        // The handle is null when initContactList never registered the observer.
        if (syncObserverHandle != null) {
            ContentResolver.removeStatusChangeListener(syncObserverHandle);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(
            final AdapterView<?> parent, final View view, final int position, final long id) {
        // The item is the cursor positioned on the clicked row. A missing or closed cursor is
        // ignored so that no column is read from it.
        final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        final String name =
                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
        // Passes the row id reported by the list and the display name to the bottom sheet hosted
        // by the activity.
        mBottomSheetHelper.showBottomSheet(
                this,
                (BottomSheetLayout) requireActivity().findViewById(R.id.friend_list_bottom_sheet),
                id,
                name
        );
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ((FriendListActivity) getActivity()).finish();
            return true;
        }
        if (item.getItemId() == R.id.menu_friendlist_contact_link) {
            // The confirmation's answer comes back through onConfirmed with
            // REQUEST_CODE_CONTACT_LINK.
            final ConfirmationDialogFragment.Builder builder =
                    new ConfirmationDialogFragment.Builder(this);
            builder.setRequestCode(REQUEST_CODE_CONTACT_LINK);
            builder.useDefaultLayout();
            builder.setPositiveLabelResId(R.string.friend_contact_email_link);
            builder.setNegativeLabelResId(R.string.common_cancel);
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the search word alongside the bottom sheet state so both survive recreation.
        savedInstanceState.putString(SAVE_INSTANCE_USER_SEARCH_TEXT, searchText);
        mBottomSheetHelper.saveState(savedInstanceState);
    }

    @Override
    public void onStatusChanged(final int which) {
        // Nothing happens once the fragment has no context. Otherwise the spinner update is posted
        // to the UI thread, whichever thread reported the change.
        if (getContext() != null) {
            final boolean isSyncPending = ContentResolver.isSyncActive(
                    ((MixiSession) getContext().getApplicationContext()).getCurrentAccount(),
                    ContactsContract.AUTHORITY);
            requireActivity().runOnUiThread(new RefreshStateRunnable(this, isSyncPending));
        }
    }

    @Override
    public final void onTextChanged(
            final CharSequence s, final int start, final int before, final int count) {
    }

    /** アダプタ。 */
    private ContactListAdapter adapter;

    @Inject
    private ContactDataManager mDataManager;

    @Inject
    private CandidateEmailCache mCandidateManager;

    @Inject
    private SyncManager mSyncManager;

    @Inject
    private ContactListBottomSheetHelper mBottomSheetHelper;

    /**
     * Checked before every load; without them no loader starts.
     */
    private static final String[] CONTACT_PERMISSIONS =
            new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };

    private static final String SAVE_INSTANCE_USER_SEARCH_TEXT =
            "jp.oblato.android.app.friendlist.ui.ContactListFragment.SAVE_INSTANCE_USER_SEARCH_TEXT";

    /** 連絡先を読み込むローダの ID */
    private static final int LOADER_ID_USER_CONTACTS = R.id.loader_id_friend_list_contact;

    /** 連絡先リンクの確認ダイアログのリクエストコード */
    private static final int REQUEST_CODE_CONTACT_LINK = 101;

    /** 候補一覧フラグメントに渡すリクエストコード */
    private static final int REQUEST_CODE_EMAIL_LINK = 102;

    /**
     * 現在のユーザ入力テキスト（検索ワード）を保持します。
     */
    private String searchText = "";

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Handle from ContentResolver.addStatusChangeListener; it stays null until initContactList
     * registers this fragment as an observer.
     */
    private Object syncObserverHandle;
}
