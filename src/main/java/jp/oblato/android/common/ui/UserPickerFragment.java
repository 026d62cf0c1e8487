/*
 * Lets the user check up to maxSelection people in a grid fed by a person cursor loader, which the
 * group spinner and a display-name search text filter. A click does not check a person at once. It
 * starts an access-block loader for that person, keyed by the negated hash of the person id, and
 * the person stays in requestingPersons while it runs. Only a non-null, unblocked result with room
 * left adds them to checkedPersons. Both sparse arrays are shared with the person adapter and
 * saved with instance state, and checks still pending are restarted on recreation. The host
 * activity must implement UserPickerCallback and is told after each check or uncheck.
 */
package jp.oblato.android.common.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import app.oblato.access.AccessBlockStatusLoader;
import app.compare.ObjectUtils;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.entity.MixiPerson;
import mainthread.queue.QueuedMainHandler;
import app.sync.SyncManager;

/**
 * ユーザ選択UI
 */
public class UserPickerFragment extends LoggingFragment implements AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Resource ids serve as the fixed loader ids. The access-check loaders share this
     * LoaderManager under negated person-id hashes.
     */
    private static final int LOADER_ID_GROUP_CURSOR = R.id.loader_id_user_picker_group;

    private static final int LOADER_ID_PERSON_CURSOR = R.id.loader_id_user_picker_person;

    public static final int NONE = 0;

    /**
     * チェックされたユーザリスト保存用KEY
     */
    private static final String SAVE_INSTANCE_CHECKED_MIXI_PERSONS = "UserPickerFragment.SAVE_INSTANCE_CHECKED_MIXI_PERSONS";

    /**
     * 選択されたグループPIDの保存用KEY
     */
    private static final String SAVE_INSTANCE_SELECTED_GROUP_PID = "UserPickerFragment.SAVE_INSTANCE_SELECTED_GROUP_PID";

    /**
     * ユーザーの検索テキスト保存用KEY
     */
    private static final String SAVE_INSTANCE_USER_SEARCH_TEXT = "UserPickerFragment.SAVE_INSTANCE_USER_SEARCH_TEXT";

    /**
     * レジスタ中のPerson情報保存用KEY
     */
    private static final String SAVE_INSTANCE_REQUESTING_PERSONS = "UserPickerFragment.SAVE_INSTANCE_REQUESTING_PERSONS";

    /**
     * 親FragmentActivityに対するコールバック
     */
    public interface UserPickerCallback {

        /**
         * 選択変更イベント
         */
        public void onSelectionChanged();
    }

    private View emptyView;

    private PersonCursorAdapter personAdapter;

    private GroupSpinnerAdapter groupAdapter;

    /**
     * Keyed by the hashCode of each person's id. After onActivityCreated this same instance
     * belongs to PersonCursorAdapter, so it has to be changed in place and not replaced; onCreate
     * replaces it only before the adapter exists.
     */
    private SparseArray<MixiPerson> checkedPersons = new SparseArray<MixiPerson>();

    /**
     * People whose access check is still running, keyed by their loader id, which is the negated
     * id hash. The adapter shares this array too.
     */
    private SparseArray<MixiPerson> requestingPersons = new SparseArray<MixiPerson>();

    /**
     * 0 is the "all" row that GroupSpinnerAdapter adds.
     */
    private long selectedGroupPid = 0;

    private String searchText = "";

    /**
     * Upper bound on checkedPersons.size(). If the maxSelection argument is absent, getInt gives 0
     * and no click can start a check.
     */
    private int maxSelection;

    private SyncManager syncManager;

    /**
     * Kept so onStop can unregister the sync status listener added in onStart.
     */
    private Object statusChangeHandle;

    /**
     * Paused and resumed with the fragment and cleared in onDestroy. Loader results post UI work
     * through it instead of running that work inline.
     */
    private final QueuedMainHandler queuedHandler = new QueuedMainHandler();

    private TextView summaryView;

    private Button actionButton;

    private ArrayList<MixiPerson> hidePersons;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_picker_fragment, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast here because the loader callbacks and onItemClick cast the activity to
        // UserPickerCallback.
        if (!(context instanceof UserPickerCallback)) {
            throw new IllegalStateException("parent activity must implement UserPickerFragmentCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSelection = requireArguments().getInt("maxSelection");
        hidePersons = requireArguments().getParcelableArrayList("hidePersons");
        if (savedInstanceState != null) {
            SparseArray<MixiPerson> tempCheckedPersons = savedInstanceState
                    .getSparseParcelableArray(SAVE_INSTANCE_CHECKED_MIXI_PERSONS);
            if (tempCheckedPersons != null) {
                checkedPersons = tempCheckedPersons;
            }
            selectedGroupPid = savedInstanceState.getLong(SAVE_INSTANCE_SELECTED_GROUP_PID);
            searchText = savedInstanceState.getString(SAVE_INSTANCE_USER_SEARCH_TEXT);
            SparseArray<MixiPerson> temp = savedInstanceState.getSparseParcelableArray(SAVE_INSTANCE_REQUESTING_PERSONS);
            if (temp != null) {
                requestingPersons = temp;
            }
            // Restarts each check that was pending under its saved loader id. No view holder
            // exists yet, so the result redraws the whole grid.
            for (int i = 0; i < requestingPersons.size(); i++) {
                MixiPerson person = requestingPersons.valueAt(i);
                int personHashCode = requestingPersons.keyAt(i);
                LoaderManager.getInstance(this).initLoader(personHashCode, null, new AccessCheckLoaderCallbacks(null, person));
            }
        }
    }

    /**
     * Receives one person's access-block result. pendingTag is the clicked cell's view holder, or
     * null when the check was resumed after recreation.
     */
    private final class AccessCheckLoaderCallbacks implements LoaderManager.LoaderCallbacks<MixiAccessBlockStatus> {

        private final MixiPerson person;

        private PersonCursorAdapter.PersonViewHolder pendingTag;

        public AccessCheckLoaderCallbacks(PersonCursorAdapter.PersonViewHolder tag, MixiPerson person) {
            this.pendingTag = tag;
            this.person = person;
        }

        @Override
        public Loader<MixiAccessBlockStatus> onCreateLoader(int id, Bundle args) {
            return new AccessBlockStatusLoader(getActivity(), person.getId());
        }

        @Override
        public void onLoadFinished(Loader<MixiAccessBlockStatus> loader, MixiAccessBlockStatus data) {
            // The loader is destroyed on its first result. Otherwise a later click on the same
            // person would reach initLoader with the same id and get back this cached result
            // instead of a fresh check.
            LoaderManager.getInstance(UserPickerFragment.this).destroyLoader(loader.getId());
            requestingPersons.delete(loader.getId());
            ((UserPickerCallback) getActivity()).getClass();
            // A null result counts as a failed check: a reload message is shown and the cell
            // leaves its progress state unchecked.
            if (data == null) {
                Toast.makeText(getActivity(), R.string.error_common_reload, Toast.LENGTH_SHORT).show();
                // The holder is updated directly only if it still shows this person. Grid cells
                // are recycled, so otherwise the grid is redrawn from the shared arrays.
                if (pendingTag != null && ObjectUtils.equalsNullSafe(pendingTag.personId, person.getId())) {
                    personAdapter.updateProgress(pendingTag, false, false, true);
                } else {
                    personAdapter.notifyDataSetChanged();
                }
            } else if (!AccessBlockStatusLoader.isBlocked(data) && checkedPersons.size() < maxSelection) {
                int key = person.getId().hashCode();
                // Keeps the existing instance if the person is already checked.
                if (checkedPersons.get(key) == null) {
                    checkedPersons.put(key, person);
                }
                if (pendingTag != null && ObjectUtils.equalsNullSafe(pendingTag.personId, person.getId())) {
                    personAdapter.updateProgress(pendingTag, true, false, true);
                } else {
                    personAdapter.notifyDataSetChanged();
                }
                updateTitle();
                ((UserPickerCallback) getActivity()).onSelectionChanged();
            } else {
                if (pendingTag != null && ObjectUtils.equalsNullSafe(pendingTag.personId, person.getId())) {
                    personAdapter.updateProgress(pendingTag, false, false, true);
                } else {
                    personAdapter.notifyDataSetChanged();
                }
                // For a blocked person, the empty view and the title are refreshed through
                // queuedHandler.
                if (AccessBlockStatusLoader.isBlocked(data)) {
                    queuedHandler.enqueue(() -> {
                        refreshEmptyView(UserPickerFragment.this);
                        updateTitle();
                    }, true);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<MixiAccessBlockStatus> loader) {
            // Clears the holder so that a reset callback no longer touches a cell view.
            requestingPersons.delete(loader.getId());
            pendingTag = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSparseParcelableArray(SAVE_INSTANCE_CHECKED_MIXI_PERSONS, checkedPersons);
        outState.putLong(SAVE_INSTANCE_SELECTED_GROUP_PID, selectedGroupPid);
        outState.putString(SAVE_INSTANCE_USER_SEARCH_TEXT, searchText);
        // Saving the checks still pending lets onCreate restart them under the same loader ids.
        outState.putSparseParcelableArray(SAVE_INSTANCE_REQUESTING_PERSONS, requestingPersons);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTitle();
        syncManager = new SyncManager((MixiSession) requireActivity().getApplicationContext());
        View view = requireView();
        emptyView = view.findViewById(R.id.view_empty);
        summaryView = view.findViewById(R.id.summary);
        if (summaryView != null) {
            summaryView.setText(MixiTextUtils.fromHtmlResource(requireActivity().getApplicationContext(), R.string.friend_list_sync_empty_description));
        }
        actionButton = view.findViewById(R.id.action_button);
        if (actionButton != null) {
            actionButton.setText(getString(R.string.button_friend_list_sync));
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener((v) -> {
                syncManager.requestGraphSync();
            });
        }
        GridView userGrid = (GridView)requireView().findViewById(R.id.userGrid);
        // The adapter gets the live sparse arrays, so changes made here appear on its next redraw.
        personAdapter = new PersonCursorAdapter(getActivity(), checkedPersons, requestingPersons, hidePersons);
        userGrid.setAdapter(personAdapter);
        userGrid.setOnItemClickListener(this);
        userGrid.setEmptyView(emptyView);
        // The first person load has no arguments. Later loads pass groupPid and displayNameLike
        // through restartLoader.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_PERSON_CURSOR, null, personAdapter);
        Spinner groupSpinner = (Spinner)requireView().findViewById(R.id.groupSpinner);
        groupAdapter = new GroupSpinnerAdapter(getActivity());
        groupSpinner.setAdapter(groupAdapter);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Cursor cur = (Cursor)groupAdapter.getItem(position);
                if (cur == null) {
                    return;
                }
                // _id is read as a string and parsed, which works for the extra row, whose id is
                // stored as the string "0".
                long groupPid = Long.parseLong(cur.getString(cur.getColumnIndexOrThrow("_id")));
                // Because selectedGroupPid starts at 0, the spinner's initial selection of the
                // "all" row returns here without a reload.
                if (selectedGroupPid == groupPid) {
                    return;
                }
                selectedGroupPid = groupPid;
                Bundle args = new Bundle();
                args.putLong("groupPid", selectedGroupPid);
                args.putString("displayNameLike", searchText);
                // restartLoader drops the previous query, so the grid reloads with both the group
                // and the search filter.
                LoaderManager.getInstance(UserPickerFragment.this).restartLoader(LOADER_ID_PERSON_CURSOR, args, personAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        LoaderManager.getInstance(this).initLoader(LOADER_ID_GROUP_CURSOR, null, groupAdapter);
        EditText searchTextEdit = (EditText)requireView().findViewById(R.id.searchText);
        searchTextEdit.addTextChangedListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for pending and active sync changes only while started; onStop removes the
        // listener.
        statusChangeHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_PENDING|ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, new FragmentSyncStatusObserver(this));
        updateEmptyState(emptyView);
    }

    @Override
    public void onPause() {
        queuedHandler.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        queuedHandler.resume();
    }

    /**
     * The message follows the sync state: pending first, then active, then not synced. The summary
     * and button are shown only when not synced.
     */
    private void updateEmptyState(View emptyView) {
        TextView textView = emptyView.findViewById(R.id.empty_message);
        if (textView == null) {
            return;
        }
        if (syncManager.isGraphSyncPending()) {
            textView.setText(R.string.youfind_friend_list_sync_pending);
            summaryView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        } else if (syncManager.isGraphSyncActive()) {
            textView.setText(R.string.youfind_friend_list_sync_active);
            summaryView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        } else {
            textView.setText(MixiTextUtils.fromHtmlResource(requireActivity().getApplicationContext(), R.string.friend_list_sync_not_sync_list));
            summaryView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The handle is null if onStart never ran.
        if (statusChangeHandle != null) {
            ContentResolver.removeStatusChangeListener(statusChangeHandle);
        }
    }

    @Override
    public void onDestroy() {
        queuedHandler.clearPending();
        super.onDestroy();
    }

    private void updateTitle() {
        TextView titleView = (TextView)requireView().findViewById(R.id.titleView);
        // The format gets the checked count and the limit, and the spans assume the count comes
        // first. With 2 of 5 checked, character 0 (the length of "2") is red and the rest is grey;
        // with 0 checked, the whole title is grey.
        SpannableString sp = new SpannableString(getString(R.string.userpicker_title, checkedPersons.size(), maxSelection));
        if (checkedPersons.size() > 0) {
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mixi_red)), 0, Integer.toString(checkedPersons.size()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mixi_warm_grey_90)), Integer.toString(checkedPersons.size()).length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mixi_warm_grey_90)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(sp);
    }

    public final int getCheckedCount() {
        return checkedPersons.size();
    }

    /**
     * Values come out in SparseArray key order, which is ascending id hash code and not click
     * order.
     */
    public final ArrayList<MixiPerson> getCheckedPersonList() {
        ArrayList<MixiPerson> persons = new ArrayList<MixiPerson>();
        for (int i = 0; i < checkedPersons.size(); ++i) {
            final MixiPerson p = checkedPersons.valueAt(i);
            persons.add(p);
        }
        return persons;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Cursor cur = (Cursor)parent.getAdapter().getItem(position);
        if (cur == null) {
            return;
        }
        final MixiPerson p = MixiGraphProvider.cursorToPerson(cur);
        final PersonCursorAdapter.PersonViewHolder tag = (PersonCursorAdapter.PersonViewHolder)v.getTag();
        final int personKey = p.getId().hashCode();
        // Unchecking happens at once, with no access check.
        if (checkedPersons.get(personKey) != null) {
            personAdapter.updateProgress(tag, false, false, true);
            checkedPersons.delete(personKey);
            updateTitle();
            ((UserPickerCallback)getActivity()).onSelectionChanged();
        } else if (checkedPersons.size() < maxSelection) {
            personAdapter.updateProgress(tag, false, true, true);
            // The loader id is also the requestingPersons key, so onLoadFinished and onLoaderReset
            // can remove the entry using loader.getId().
            int loaderId = p.getId().hashCode() * -1;
            LoaderManager.getInstance(this).initLoader(loaderId, null, new AccessCheckLoaderCallbacks(tag, p));
            requestingPersons.append(loaderId, p);
            ((UserPickerCallback)getActivity()).getClass();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips reloading when the watcher reports the same text that is already applied.
        if (ObjectUtils.equalsNullSafe(searchText, s.toString())) {
            return;
        }
        searchText = s.toString();
        Bundle args = new Bundle();
        args.putLong("groupPid", selectedGroupPid);
        args.putString("displayNameLike", s.toString());
        // Keeps the current group filter and replaces only the name filter.
        LoaderManager.getInstance(this).restartLoader(LOADER_ID_PERSON_CURSOR, args, personAdapter);
    }

    /**
     * Static entry point for code that holds the fragment, such as the block queued for a blocked
     * result.
     */
    public static void refreshEmptyView(UserPickerFragment userPickerFragment) {
        userPickerFragment.updateEmptyState(userPickerFragment.emptyView);
    }
}
