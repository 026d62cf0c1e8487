/*
 * Shows the user's friends in a list that a group spinner and a filter text field narrow down, and
 * lets the user open a profile, open a contact menu or remove the selected group. The spinner's
 * cursor is a synthetic "all" row merged ahead of the provider's groups, and either a spinner
 * selection or typed filter text goes through queryFriends to build the provider cursor that the
 * list adapter swaps in. FriendRowViewBinder fills each row, using the contact id and friend info
 * maps of the injected ContactMenuHelper to choose between a plain icon and a contact badge. Group
 * removal runs in a loader restarted from onActivityResult. A status change listener registered
 * from onResume to onPause keeps the empty-list status view in step with sync state.
 */
package jp.oblato.android.app.friendlist.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import fileutil.IoUtils;
import jp.co.oblato.android.commons.util.ReferenceUtils;
import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.SyncSettings;
import jp.oblato.android.app.friendlist.FriendInfo;
import jp.oblato.android.app.friendlist.FriendListHelper;
import jp.oblato.android.app.friendlist.FriendRowStyle;
import jp.oblato.android.app.friendlist.helper.ContactMenuHelper;
import jp.oblato.android.common.RegisterPageFragment;
import jp.oblato.android.compat.Compatibility;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.android.service.MixiContactService;
import jp.oblato.android.service.MixiGroupService;
import jp.oblato.android.service.MixiPersonService;
import jp.oblato.android.util.BirthdayMessageFormatter;
import jp.oblato.android.util.ContactLinker;
import jp.oblato.android.util.ImageLoader;
import jp.oblato.android.util.StringUtils;
import jp.oblato.android.widget.emoji.EmojiParser;
import jp.oblato.api.entity.MixiGroup;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.entity.MixiPerson;
import jp.oblato.entity.util.BirthdayChecker;
import jp.oblato.util.ImageUrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListFriendTabFragment extends RegisterPageFragment implements TextWatcher {

    private static final String TAG = ListFriendTabFragment.class.getSimpleName();
    private static final String[] groupProjection = {
            "_id",
            "id",
            "title"
    };
    /**
     * Read position by position with rowViewIds: the nth column feeds the nth view, so a column
     * repeats where two views need the same value. For example, thumbnail_url feeds ProfileIcon
     * and QuickContactBadge, platform_user_id feeds ProfileIconFrame and SyncMarker, and
     * last_login feeds LastLogin and Row. Reordering either array shifts every binding after that
     * point.
     */
    private static final String[] friendProjection = {
            "platform_user_id",
            "thumbnail_url",
            "thumbnail_url",
            "display_name",
            "birthday_greg_year",
            "extras",
            "platform_user_id",
            "last_login",
            "last_login",
    };
    private static final int[] rowViewIds = {
            R.id.ProfileIconFrame,
            R.id.ProfileIcon,
            R.id.QuickContactBadge,
            R.id.Nickname,
            R.id.BirthdayMarker,
            R.id.Message,
            R.id.SyncMarker,
            R.id.LastLogin,
            R.id.Row,
    };

    // グループ選択
    public Spinner groupSpinner;
    // フレンド一覧
    ListView friendList;
    // ステータスビュー
    View statusView;
    // フレンドリストヘルパ
    public FriendListHelper friendListHelper;
    // グループ管理コンテナ
    View manageGroupContainer;
    @Inject
    public ContactMenuHelper mContactMenuHelper;
    // イメージローダ
    ImageLoader imageLoader;

    // データ変更コールバック
    private ContentObserver contactsObserver;
    /**
     * Handle returned by ContentResolver.addStatusChangeListener; it is set in onResume and
     * removed in onPause.
     */
    private Object statusChangeHandle;

    private Button nextActionButton;
    private TextView messageText;

    // ソート順
    private FriendListSortOrder sortOrder;
    private SyncSettings syncState;

    // 絞込テキスト
    private TextView filterEditText;
    private FriendFilterQueryProvider filterQueryProvider;

    // リストのスクロール位置
    private Parcelable listState;
    /**
     * Provider group cursor that sits behind the synthetic all row; it is recycled before a
     * requery in onCreateView and again in onDestroy.
     */
    private Cursor groupCursor;
    private Cursor friendCursor;
    /**
     * Starts true, so the first onTextChanged call of this instance skips filtering; every call
     * after that one sets it to false and filters.
     */
    private boolean ignoreTextChange = true;
    /**
     * Bound to the looper of the thread that constructs the fragment; the image loader, the
     * contacts observer and the background refresh post work back through it.
     */
    Handler handler = new Handler();
    /**
     * A single shared instance that RefreshContactsTask posts after each contacts refresh.
     */
    Runnable notifyRunnable = new NotifyFriendListChangedTask(this);
    private LoaderManager.LoaderCallbacks<Boolean> removeGroupCallbacks = new RemoveGroupCallbacks(this);
    public LoaderManager.LoaderCallbacks<Boolean> linkContactCallbacks = new LinkContactCallbacks(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the group removal confirmation; any other code is ignored.
        switch (requestCode) {
            // グループ削除
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        String groupId = getSelectedGroupId();
                        Context context = getAppContext();
                        Toast.makeText(context, R.string.friend_list_activity_remove_group_starting, Toast.LENGTH_SHORT)
                                .show();
                        // Only the id is set on the group handed to the loader, taken from the
                        // spinner's currently selected row.
                        MixiGroup group = new MixiGroup.MixiGroupBuilder().setId(groupId).group;
                        Bundle args = new Bundle();
                        args.putParcelable("removeGroupAsyncTaskLoaderArgsKeyGroup", group);
                        // restartLoader drops any earlier loader with this id. Because of that, a
                        // second removal runs with the new group instead of the cached result of
                        // the first being delivered again.
                        activity.getSupportLoaderManager().restartLoader(R.id.loader_id_remove_group_async_task_loader,
                                args, removeGroupCallbacks);
                    }
                }
                break;
            default:
                break;
        }
    }

    final String getSelectedGroupId() {
        Cursor c = (Cursor) this.groupSpinner.getSelectedItem();
        return c.getString(c.getColumnIndex("id"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // ステータス変更ハンドル解除
        if (statusChangeHandle != null) {
            // Pairs with the registration in onResume, so the listener only runs while the
            // fragment is resumed.
            ContentResolver.removeStatusChangeListener(statusChangeHandle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        filterEditText.setEnabled(true);
        // Watches both pending and active sync, the two states that updateStatusView tells apart.
        statusChangeHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_PENDING
                | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, new StatusChangeListener(this));
        // Refreshes once right away, since sync changes during the pause were not observed.
        updateStatusView(statusView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.friendlist_listfriend, container, false);
        // The application context is cast to MixiSession, so the application object must be one;
        // the loader shares the fragment's handler.
        this.imageLoader = new ImageLoader(handler, ((MixiSession) getAppContext()).getHttpClient());
        // The sort order is reset to name every time the view is built.
        this.sortOrder = FriendListSortOrder.name;
        this.syncState = new SyncSettings((MixiSession) getAppContext());

        statusView = rootView.findViewById(R.id.Status);
        // アイコンセット
        ImageView iconView = (ImageView) rootView.findViewById(R.id.StatusIcon);
        if (iconView != null) {
            iconView.setImageResource(R.drawable.ic_large_friends);
        }
        // メッセージセット
        messageText = (TextView) rootView.findViewById(R.id.MessageText);
        if (messageText != null) {
            messageText.setText(StringUtils.getString(getAppContext(), R.string.friend_list_empty_connect));
        }
        // 次の処理セット
        nextActionButton = (Button) rootView.findViewById(R.id.NextActionButton);
        if (nextActionButton != null) {
            nextActionButton.setText(getString(R.string.friend_search_button));
            nextActionButton.setVisibility(View.VISIBLE);
            nextActionButton.setOnClickListener(new NextActionClickListener(this));
        }
        // セレクトボックス追加
        groupSpinner = (Spinner) rootView.findViewById(R.id.GroupSpinner);
        groupSpinner.setOnItemSelectedListener(new ItemSelectedListener());
        // リスト追加
        if (friendList != null && ((SimpleCursorAdapter) friendList.getAdapter()).getCursor() != null) {
            ReferenceUtils.recycle(((SimpleCursorAdapter) friendList.getAdapter()).getCursor());
        }
        friendList = (ListView) rootView.findViewById(R.id.FriendList);
        friendList.setOnItemClickListener(new ItemClickListener());
        friendList.setOnItemLongClickListener(new ItemLongClickListener());
        // The scroll listener gets the fragment itself, unlike the click listeners, which are
        // inner classes.
        friendList.setOnScrollListener(new ScrollListener(this));
        // 絞り込みテキストの監視用設定
        filterEditText = (TextView) rootView.findViewById(R.id.FilterEditText);
        filterEditText.addTextChangedListener(this);
        // グループ管理コンテナ
        this.manageGroupContainer = rootView.findViewById(R.id.ManageGroupButtonContainer);
        // グループ編集ボタン取得
        View editGroupButton = rootView.findViewById(R.id.EditGroupButton);
        if (editGroupButton != null) {
            editGroupButton.setOnClickListener(new EditGroupClickListener(this));
        }

        // グループ削除ボタン取得
        View removeGroupButton = rootView.findViewById(R.id.RemoveGroupButton);
        if (removeGroupButton != null) {
            removeGroupButton.setOnClickListener(new RemoveGroupClickListener(this));
        }

        // allも加える
        Uri uri = MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group").build();
        // Recycles the cursor from an earlier view before querying again.
        if (groupCursor != null) {
            ReferenceUtils.recycle(groupCursor);
        }
        groupCursor = Compatibility.query(getActivity(), uri, groupProjection, null, null, null);
        MatrixCursor defaultCursor = new MatrixCursor(groupProjection, 1);
        // Synthetic first row. Its _id "-14" is what convertToString returns, so selecting it
        // queries id -14, which queryFriends treats as "no group" and answers with every person.
        // Its id "@all" starts with '@', which hides the group management buttons.
        defaultCursor.addRow(new String[]{"-14", "@all", getText(R.string.friend_list_group_all).toString()});
        MergeCursor groupCursorSet = new MergeCursor(new Cursor[]{defaultCursor, groupCursor});

        SimpleCursorAdapter groupAdapter = new SimpleCursorAdapter(getAppContext(), R.layout.spinner_item, groupCursorSet,
                new String[]{"title"}, new int[]{android.R.id.text1});
        groupAdapter.setDropDownViewResource(R.layout.mixi_custom_spinner_dropdown_item);
        // Column 0 is _id, so convertToString gives the numeric string that ItemSelectedListener
        // and FriendFilterQueryProvider parse with Long.parseLong.
        groupAdapter.setStringConversionColumn(0);
        groupSpinner.setAdapter(groupAdapter);

        // フレンドのリストを生成
        this.friendCursor = queryFriends(0, null);
        SimpleCursorAdapter listAdapter = new SimpleCursorAdapter(getAppContext(), R.layout.friend_list_row, friendCursor,
                friendProjection, rowViewIds);
        // The binder receives the helper's contactIdMap and friendInfoMap. These decide, per row,
        // whether the friend is linked to a device contact and whether the sync marker shows.
        listAdapter.setViewBinder(new FriendRowViewBinder(getAppContext(), imageLoader, mContactMenuHelper.contactIdMap,
                mContactMenuHelper.friendInfoMap));
        friendList.setAdapter(listAdapter);
        // The saved scroll position is restored only after the adapter is set, since restoring
        // needs the list's items.
        if (listState != null) {
            friendList.onRestoreInstanceState(listState);
        }
        filterQueryProvider = new FriendFilterQueryProvider(this);
        listAdapter.setFilterQueryProvider(filterQueryProvider);
        // The status view stands in for the list whenever the friend cursor is empty.
        friendList.setEmptyView(statusView);

        Activity activity = getActivity();
        // Unregisters an observer left from an earlier view before creating a new one, so only one
        // stays registered. The new one watches the contacts URI and all its descendants.
        if (contactsObserver != null && activity != null) {
            activity.getContentResolver().unregisterContentObserver(contactsObserver);
        }
        contactsObserver = new ContactsObserver(this, handler);
        if (activity != null) {
            activity.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReferenceUtils.recycle(groupCursor);
        // This is the adapter's current cursor, which after group or filter changes is the most
        // recent query result.
        ReferenceUtils.recycle(((SimpleCursorAdapter) friendList.getAdapter()).getCursor());
        filterEditText.removeTextChangedListener(this);
        groupSpinner.setOnItemSelectedListener(null);
        friendList.setOnScrollListener(null);
        friendList.setOnItemClickListener(null);
        friendList.setOnItemLongClickListener(null);
        ((SimpleCursorAdapter) friendList.getAdapter()).setFilterQueryProvider(null);
        Activity activity = getActivity();
        if (contactsObserver != null && activity != null) {
            activity.getContentResolver().unregisterContentObserver(contactsObserver);
        }

    }

    protected final void updateStatusView(View statusView) {
        TextView statusTextView = (TextView) statusView.findViewById(R.id.StatusText);
        // Views without a StatusText child are left untouched.
        if (statusTextView == null) {
            return;
        }
        // Waiting is checked before syncing, so if both report true the waiting text is shown. The
        // message and the next action button appear only when neither holds.
        if (syncState.isWaitingForSync()) {
            statusTextView.setText(R.string.friend_list_empty_wait_for_sync);
            messageText.setVisibility(View.GONE);
            nextActionButton.setVisibility(View.GONE);
        } else if (syncState.isSyncing()) {
            statusTextView.setText(R.string.friend_list_empty_syncing);
            messageText.setVisibility(View.GONE);
            nextActionButton.setVisibility(View.GONE);
        } else {
            statusTextView.setText(StringUtils.getString(getAppContext(), R.string.friend_list_empty_message));
            messageText.setVisibility(View.VISIBLE);
            nextActionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queries one group's members when id > 0, otherwise every person, optionally narrowed to
     * display names containing filter.
     */
    private Cursor queryFriends(long id, String filter) {
        String selection = null;
        String[] selectionArgs = null;
        // Null and empty filters both mean no selection clause.
        if (filter == null || TextUtils.isEmpty(filter)) {
            // 絞り込み条件なし
        } else {
            // 絞り込みあり
            String escapedArgs = filter.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            selection = "display_name LIKE ? ESCAPE '\\'";
            selectionArgs = new String[]{"%" + escapedArgs + "%"};
        }

        Uri uri;
        // Ids of 0 or below, such as -14 from the all row, select the person URI instead of group
        // members.
        if (id > 0) {
            uri = ContentUris.appendId(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group"), id)
                    .appendPath("member").build();
        } else {
            uri = MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("person").build();
        }

        String sortOrderText;
        // COLLATE LOCALIZED orders names by the device locale; any sort order other than the two
        // handled here throws.
        if (this.sortOrder == FriendListSortOrder.name) {
            sortOrderText = "display_name COLLATE LOCALIZED";
        } else if (this.sortOrder == FriendListSortOrder.lastLogin) {
            sortOrderText = "last_login ASC";
        } else {
            throw new IllegalStateException("invalid sort order");
        }
        // A null projection asks the provider for all columns, which must include those named in
        // friendProjection.
        return Compatibility.query(getActivity(), uri, null, selection, selectionArgs, sortOrderText);
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    final Context getAppContext() {
        Activity activity = getActivity();
        Context context = activity == null
                ? null
                : activity.getApplicationContext();
        return context;
    }

    // 連絡先情報を別スレッドで再読み込みし、一覧を更新する
    static void refreshContactsAsync(ListFriendTabFragment fragment) {
        // Starts a new thread for each call.
        new Thread(new RefreshContactsTask(fragment)).start();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        new StringBuilder("onTextChanged: ").append(s).append(", ignore=").append(this.ignoreTextChange);
        if (!this.ignoreTextChange) {
            // 初回時以外はフィルタリング
            String text = this.filterEditText.getText().toString();
            ListAdapter adapter = friendList.getAdapter();
            if (adapter != null) {
                ((Filterable) adapter).getFilter().filter(text);
            }
        }
        this.ignoreTextChange = false;
    }

    /**
     * Opens the profile screen for the tapped friend, passing the person under the "user" extra.
     */
    final class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition returns the adapter cursor moved to that row, which toPerson
            // reads.
            Cursor friend = (Cursor) friendList.getItemAtPosition(position);
            MixiPerson person = MixiGraphProvider.toPerson(friend);
            Intent intent = new Intent(getActivity(), MixiProfileActivity.class);
            intent.putExtra("user", person);
            startActivity(intent);
        }
    }

    /**
     * Requeries the friend list for the chosen group and shows the group management buttons only
     * for real groups.
     */
    final class ItemSelectedListener implements Spinner.OnItemSelectedListener {
        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            SimpleCursorAdapter friendAdapter = (SimpleCursorAdapter) friendList.getAdapter();
            SimpleCursorAdapter spinnerAdapter = (SimpleCursorAdapter) parent.getAdapter();
            CharSequence groupId = spinnerAdapter.convertToString((Cursor) parent.getItemAtPosition(position));
            // Keeps the current filter text, so switching groups stays narrowed; changeCursor
            // closes the previous cursor.
            friendCursor = queryFriends(Long.parseLong(groupId.toString()), filterEditText.getText().toString());
            friendAdapter.changeCursor(friendCursor);
            // 「@」で始まるグループ以外のときだけ管理ボタンを表示
            Cursor selectedGroup = (Cursor) groupSpinner.getSelectedItem();
            boolean manageable = false;
            if (selectedGroup != null) {
                String selectedGroupId = selectedGroup.getString(selectedGroup.getColumnIndex("id"));
                // An empty id or a leading '@' (for example "@all") hides the edit and remove
                // buttons; an ordinary group id shows them.
                manageable = !TextUtils.isEmpty(selectedGroupId) && selectedGroupId.charAt(0) != '@';
            }
            manageGroupContainer.setVisibility(manageable ? View.VISIBLE : View.GONE);
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Opens the contact menu for the long-pressed friend.
     */
    final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Cursor friend = (Cursor) friendList.getItemAtPosition(position);
            MixiPerson person = MixiGraphProvider.toPerson(friend);
            String platformUserId = person.getPlatformUserId();
            HashMap<String, Long> contactIdMap = mContactMenuHelper.contactIdMap;
            // -1 stays when the friend has no linked contact.
            long contactId = -1L;
            if (contactIdMap.containsKey(platformUserId)) {
                contactId = contactIdMap.get(platformUserId);
            }
            mContactMenuHelper.showMenu(contactId, null, null, -1L, platformUserId, person.getDisplayName());
            // Returning true consumes the long press, so no item click follows.
            return true;
        }
    }

    /**
     * Links the two ids passed as execute(a, b) through ContactLinker in the background, so at
     * least two ids are required. The context is held weakly; once it is collected the task
     * returns false and shows no toast.
     */
    public static final class LinkContactTask extends AsyncTask<Long, Void, Boolean> {
        private WeakReference<Context> contextRef;

        @Override
        protected final Boolean doInBackground(Long... ids) {
            Context context = contextRef.get();
            return context == null
                    ? Boolean.valueOf(false)
                    : Boolean.valueOf(new ContactLinker(context).link(ids[0], ids[1]));
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Context context = contextRef.get();
            if (context != null) {
                // The completion toast appears whatever the link result was, as long as the
                // context is still reachable.
                Toast.makeText(context, R.string.link_friend_with_contact_completed, Toast.LENGTH_SHORT).show();
            }
        }

        public LinkContactTask(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }
    }

    /**
     * Loader that looks up a friend by platform user id, links that person to a contact, and
     * caches the Boolean outcome for later starts.
     */
    static final class LinkFriendLoader extends AsyncTaskLoader<Boolean> {
        String friendId;
        private Boolean result;

        LinkFriendLoader(Context context, String friendId) {
            super(context);
            this.friendId = friendId;
        }

        @Override
        public final void deliverResult(Boolean data) {
            setResult(data);
        }

        @Override
        public final Boolean loadInBackground() {
            return linkContact();
        }

        private Boolean linkContact() {
            // A null id, an unknown person or a missing account all yield false rather than an
            // exception.
            if (friendId == null) {
                return false;
            }
            MixiPerson person = findPerson(friendId);
            if (person == null) {
                return false;
            }
            MixiContactService contactService = null;
            try {
                contactService = new MixiContactService(getContext());
                return contactService.linkContact(person.getId());
            } catch (MixiApiAccountNotFoundException e) {
                return false;
            } finally {
                // The service is closed on every path, including the exception path.
                IoUtils.closeQuietly(contactService);
            }
        }

        @Override
        protected final void onStartLoading() {
            // A cached result is redelivered at once. A new background load starts only when
            // nothing is cached or the content changed since the last load.
            if (result != null) {
                setResult(result);
            }
            if (result == null || takeContentChanged()) {
                forceLoad();
            }
        }

        private void setResult(Boolean result) {
            this.result = result;
            // Calls super directly, because calling this.deliverResult here would recurse back
            // into setResult.
            super.deliverResult(result);
        }

        @Override
        protected final void onReset() {
            // Clearing the cache makes the next start run a fresh load.
            this.result = null;
        }

        /**
         * Returns null when the account is missing or the service finds nobody, and closes the
         * service in every case.
         */
        private MixiPerson findPerson(String friendId) {
            MixiPersonService personService = null;
            try {
                MixiPerson person = null;
                try {
                    personService = new MixiPersonService(getContext());
                    person = personService.findPerson("platform_user_id", friendId);
                } catch (MixiApiAccountNotFoundException e) {
                    return person;
                }
                return person;
            } finally {
                IoUtils.closeQuietly(personService);
            }
        }

    }

    /**
     * Same caching loader pattern as LinkFriendLoader, but removes a group through the group
     * service.
     */
    static final class RemoveGroupLoader extends AsyncTaskLoader<Boolean> {
        private Boolean result;
        private MixiGroup group;

        RemoveGroupLoader(Context context, MixiGroup group) {
            super(context);
            this.group = group;
        }

        @Override
        public final void deliverResult(Boolean data) {
            setResult(data);
        }

        @Override
        public final Boolean loadInBackground() {
            return removeGroup();
        }

        private Boolean removeGroup() {
            // A null group is a caller error here and throws, unlike the false returned for a
            // missing account.
            if (group == null) {
                throw new IllegalArgumentException("missing params");
            }
            MixiGroupService groupService = null;
            try {
                groupService = new MixiGroupService(getContext());
                return groupService.removeGroup(group);
            } catch (MixiApiAccountNotFoundException e) {
                return false;
            } finally {
                IoUtils.closeQuietly(groupService);
            }
        }

        @Override
        protected final void onStartLoading() {
            if (result != null) {
                setResult(result);
            }
            if (result == null || takeContentChanged()) {
                forceLoad();
            }
        }

        private void setResult(Boolean result) {
            this.result = result;
            super.deliverResult(result);
        }

        @Override
        protected final void onReset() {
            this.result = null;
        }
    }

    /**
     * Supplies the adapter's filter with a cursor for the spinner's currently selected group and
     * the typed text. It holds the fragment weakly and returns null once the fragment is gone.
     */
    private static final class FriendFilterQueryProvider implements FilterQueryProvider {
        private WeakReference<ListFriendTabFragment> fragmentRef;

        public FriendFilterQueryProvider(ListFriendTabFragment fragment) {
            this.fragmentRef = new WeakReference<ListFriendTabFragment>(fragment);
        }

        @Override
        public final Cursor runQuery(CharSequence constraint) {
            String filterText = constraint != null
                    ? constraint.toString()
                            : null;
            ListFriendTabFragment fragment = fragmentRef.get();
            if (fragment != null) {
                SimpleCursorAdapter spinnerAdapter = (SimpleCursorAdapter) fragment.groupSpinner.getAdapter();
                // convertToString gives the _id column, for example "-14" for the all row, so
                // filtering stays within the selected group.
                String groupId = spinnerAdapter.convertToString((Cursor) fragment.groupSpinner.getSelectedItem())
                        .toString();
                return fragment.queryFriends(Long.parseLong(groupId), filterText);
            }
            return null;
        }
    }

    /**
     * Binds each row view from its paired friendProjection column, taking linked-contact and sync
     * state from the shared maps.
     */
    private static final class FriendRowViewBinder implements SimpleCursorAdapter.ViewBinder {
        private final BirthdayChecker entityHelper = new BirthdayChecker();
        private ImageLoader imageLoader;
        private HashMap<String, Long> contactIds;
        private WeakReference<Context> contextRef;
        private HashMap<Long, FriendInfo> friendInfoMap;

        public FriendRowViewBinder(Context context, ImageLoader imageLoader, HashMap<String, Long> contactIdMap,
                HashMap<Long, FriendInfo> friendInfoMap) {
            this.imageLoader = imageLoader;
            this.contactIds = contactIdMap;
            this.contextRef = new WeakReference<Context>(context);
            this.friendInfoMap = friendInfoMap;
        }

        @Override
        public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            Context context = contextRef.get();
            // Every view falls back to default binding once the context is collected or the cursor
            // lacks platform_user_id.
            if (context == null) {
                return false;
            }
            int platformCol;
            try {
                platformCol = cursor.getColumnIndexOrThrow("platform_user_id");
            } catch (IllegalArgumentException e) {
                return false;
            }
            return setViewObject(view, cursor, columnIndex, context, platformCol);
        }

        private boolean setViewObject(View view, Cursor cursor, int columnIndex, Context context, int platformCol) {
            boolean result;
            switch (view.getId()) {
                // Linked friends hide the icon frame, because the contact badge is shown in its
                // place.
                case R.id.ProfileIconFrame:
                    if (contactIds.containsKey(cursor.getString(platformCol))) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                    result = true;
                    break;
                case R.id.Nickname:
                    // False makes the adapter write display_name into the text view itself.
                    result = false;
                    break;
                case R.id.Message:
                    setMessage(cursor, columnIndex, (TextView) view, context);
                    result = true;
                    break;
                case R.id.SyncMarker:
                    String platformUserId = cursor.getString(platformCol);
                    boolean visible = false;
                    if (contactIds.containsKey(platformUserId)) {
                        Long contactId = contactIds.get(platformUserId);
                        FriendInfo friendInfo = friendInfoMap.get(contactId);
                        // Shows the marker only when the linked contact's info has a syncCount
                        // above 1: a count of 2 shows it, while 1 or a missing entry hides it.
                        visible = friendInfo != null && friendInfo.syncCount > 1;
                    }
                    view.setVisibility(visible ? View.VISIBLE : View.GONE);
                    result = true;
                    break;
                case R.id.ProfileIcon:
                    // Only unlinked friends load an icon here; the paired column is thumbnail_url.
                    if (!contactIds.containsKey(cursor.getString(platformCol))) {
                        setIcon((ImageView) view, cursor, columnIndex);
                    }
                    result = true;
                    break;
                case R.id.Row:
                    // columnIndex here is the last_login column, which FriendRowStyle maps to a
                    // background resource.
                    view.setBackgroundResource(FriendRowStyle.getRowBackground(cursor.getInt(columnIndex)));
                    result = true;
                    break;
                case R.id.QuickContactBadge:
                    // The badge is hidden for friends with no linked contact.
                    if (!setContactIdAndPhoto((QuickContactBadge) view, cursor, columnIndex, platformCol)) {
                        view.setVisibility(View.GONE);
                    }
                    result = true;
                    break;
                case R.id.BirthdayMarker:
                    // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether
                    // or not it shows.
                    view.setVisibility(View.INVISIBLE);
                    if (BirthdayChecker.isBirthday(MixiGraphProvider.toBirthday(cursor))) {
                        view.setVisibility(View.VISIBLE);
                    }
                    result = true;
                    break;
                case R.id.LastLogin:
                    setLastLogin(cursor, columnIndex, (TextView) view, context);
                    return true;
                default:
                    // Any view id not listed in rowViewIds is logged and left to default binding.
                    Log.e(TAG, "received invalid view object");
                    return false;
            }
            return result;
        }

        /**
         * Shows the status from the extras JSON: the text with emoji parsed, followed by the
         * posted time in parentheses when one is present. For example, text "hi" with a time gives
         * "hi (<formatted time>)", and no text with a time gives " (<formatted time>)".
         */
        private void setMessage(Cursor cursor, int columnIndex, TextView view, Context context) {
            String extras = cursor.getString(columnIndex);
            // Null or empty extras clear the text.
            if (extras == null || extras.length() <= 0) {
                view.setText("");
                return;
            }
            try {
                JSONObject object = new JSONObject(extras);
                String messageToSet;
                // A missing "status" key gives a null status, which clears the text.
                MixiPerson.Status status = MixiGraphProvider.gson.fromJson(object.optString("status", null),
                        MixiPerson.Status.class);
                messageToSet = status != null
                        ? status.text
                        : null;
                if (messageToSet != null) {
                    messageToSet = EmojiParser.parseEmoji(messageToSet);
                }

                if (status != null && status.postedTime != null) {
                    messageToSet = (messageToSet != null ? messageToSet : "") + " (" + formatPostedTime(context, status) + ")";
                }
                view.setText(messageToSet);
            } catch (JSONException e) {
                // 解析できない場合は表示を変えない
            }
        }

        private String formatPostedTime(Context context, MixiPerson.Status status) {
            return BirthdayMessageFormatter.formatPostedTime(context, status.postedTime);
        }

        private void setLastLogin(Cursor cursor, int columnIndex, TextView view, Context context) {
            // A null formatted value clears the field; otherwise the value fills the
            // last_login_format string.
            String lastLogin = BirthdayMessageFormatter.formatLastLogin(cursor.getInt(columnIndex));
            if (lastLogin != null) {
                view.setText(context.getString(R.string.last_login_format, lastLogin));
            } else {
                view.setText("");
            }
        }

        private void setIcon(ImageView view, Cursor cursor, int columnIndex) {
            // The placeholder is set first, so a reused row view never keeps another friend's
            // image while loading. It also stays when the URL is malformed or normalizes to null.
            view.setImageResource(R.drawable.profile_icon_noimage);
            try {
                URL url = ImageUrlUtils.normalizeUrl(new URL(cursor.getString(columnIndex)));
                if (url != null) {
                    imageLoader.display(view, url);
                }
            } catch (MalformedURLException e) {
                // URLが不正な場合は既定の画像のまま
            }
        }

        // 連絡先に紐付いている場合はバッジを表示して true を返す
        private boolean setContactIdAndPhoto(QuickContactBadge childAt, Cursor cursor, int columnIndex, int platformCol) {
            String platformUserId = cursor.getString(platformCol);
            if (contactIds.containsKey(platformUserId)) {
                long contactId = contactIds.get(platformUserId);
                childAt.setVisibility(View.VISIBLE);
                // The badge opens the linked contact, whose URI is the contacts URI with the
                // mapped contact id appended.
                childAt.assignContactUri(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
                // Leaves the app's own profile entry out of the badge's quick contact actions.
                childAt.setExcludeMimes(new String[]{"vnd.android.cursor.item/vnd.jp.mixi.profile"});
                childAt.setImageResource(R.drawable.profile_icon_noimage);
                try {
                    URL url = ImageUrlUtils.normalizeUrl(new URL(cursor.getString(columnIndex)));
                    imageLoader.display(childAt, url);
                } catch (MalformedURLException e) {
                    // URLが不正な場合は既定の画像のまま
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Chooses the ORDER BY in queryFriends: name sorts by display_name, and lastLogin sorts by
     * last_login ascending.
     */
    private enum FriendListSortOrder {
        name, lastLogin
    }
}
