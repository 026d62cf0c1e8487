/*
 * Shows one year's diaries of one owner in a ListView built in code. onCreateView creates the
 * list, and onActivityCreated then gives it an adapter that shows each diary's title and posted
 * date. Tapping a row opens the detail screen, and long-pressing one of the owner's own diaries
 * opens the action dialog with this fragment as its target. The rows come from the host activity's
 * cached tab entries, or from a load started by reload. onLoadFinished keeps only diaries posted
 * in ARG_YEAR, and a successful delete reported to onEntityDeleted reloads the list.
 */
package jp.oblato.android.app.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.api.loader.LoaderResult;
import app.dialog.EntityDeleteProgressDialogFragment;
import diaryloader.DiaryListLoader;
import jp.oblato.android.R;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.MixiUserProperty;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;

/**
 * 日記一覧の一年分のページ。DiaryListActivity のタブ (ARG_TAB_POSITION) の日記を並べ、
 * タップで日記詳細、自分の日記の長押しで操作ダイアログ (DiaryListActionDialogFragment) を開く。
 * そこから削除した日記は、削除の結果を受けて一覧を取得し直すと消える。
 */
public class DiaryListFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<LoaderResult<Pair<Pair<SparseBooleanArray, List<MixiDiaryEntity>>, MixiUserProperty>>>,
        EntityDeleteProgressDialogFragment.EntityDeleteCallback {

    /**
     * Loader id used by reload. Restarting the same id drops any load still running for it, so
     * repeated reloads replace each other instead of piling up.
     */
    private static final int LOADER_ID_RELOAD = 1;

    /**
     * Assigned in onCreateView and null before that, which is why scrollToTop checks it.
     */
    private ListView listView;
    /**
     * Assigned in onActivityCreated. The click listeners and onLoadFinished read and replace its
     * rows.
     */
    private ArrayAdapter<MixiDiaryEntity> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's whole view is this single full-size list; there is no layout file.
        listView = new ListView(inflater.getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Context context = requireContext();
        // The row layout is simple_list_item_2 with text1 as the bound field. super.getView fills
        // text1 from the item's toString, and the override then overwrites text1 with the title
        // and text2 with the date.
        adapter = new ArrayAdapter<MixiDiaryEntity>(context, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                final View view = super.getView(position, convertView, parent);
                // The posted time is read as epoch milliseconds and formatted in the device's
                // short date format, as returned by DateFormat.getDateFormat(context).
                final MixiDiaryEntity diary = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(diary.getObject().getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        android.text.format.DateFormat.getDateFormat(context).format(new Date(diary.getObject().getPostedTime())));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final Intent intent = new Intent(context, DiaryEntryDetailActivity.class);
            // The detail screen receives the whole entity under this extra key, so it does not
            // fetch the diary again.
            intent.putExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_DIARY_ENTITY", adapter.getItem(position));
            startActivity(intent);
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            // A diary whose owner id differs from ARG_OWNER_ID returns false: no dialog opens and
            // the long press is not consumed, so other diaries have no delete path here.
            if (!requireArguments().getString("ARG_OWNER_ID", "").equals(adapter.getItem(position).getOwner().getId())) {
                return false;
            }
            final Bundle args = new Bundle();
            args.putParcelable(DiaryListActionDialogFragment.PARAM_DIARY, adapter.getItem(position));
            final DiaryListActionDialogFragment dialog = new DiaryListActionDialogFragment();
            dialog.setArguments(args);
            // Making this fragment the dialog's target gives the dialog a reference back to it
            // through getTargetFragment.
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), "DiaryListActionDialogFragment");
            return true;
        });

        // The tab position picks this page's cache on DiaryListActivity. The cast fails if the
        // fragment is hosted by any other activity.
        final int position = requireArguments().getInt("ARG_TAB_POSITION");
        final DiaryListActivity.DiaryListTab tab = ((DiaryListActivity) requireActivity()).getTab(position);
        // Only a null cache starts a load. A non-null empty list shows an empty page with no
        // request, and cached entries are shown without checking their year.
        if (tab.entries != null) {
            adapter.addAll(tab.entries);
        } else {
            reload();
        }
    }

    /**
     * この年の日記を取得し直す。
     */
    public void reload() {
        // Passes no args bundle, so onCreateLoader hands null to DiaryListLoader together with the
        // ARG_OWNER_ID argument.
        LoaderManager.getInstance(this).restartLoader(LOADER_ID_RELOAD, null, this);
    }

    @Override
    public void onEntityDeleted(@NonNull FeedResourceId resourceId, boolean deleteStatus) {
        // On success the list is fetched again so the deleted diary drops out. On failure the rows
        // stay as they are and a longer toast is shown.
        if (deleteStatus) {
            Toast.makeText(requireContext(), R.string.entry_deleted, Toast.LENGTH_SHORT).show();
            reload();
        } else {
            Toast.makeText(requireContext(), R.string.entry_deleted_failure, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Jumps to the first row. It does nothing if the view has not been created yet.
     */
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @NonNull
    @Override
    public Loader<LoaderResult<Pair<Pair<SparseBooleanArray, List<MixiDiaryEntity>>, MixiUserProperty>>> onCreateLoader(
            int id, Bundle args) {
        // The loader is always built for the owner in the fragment arguments, whichever id or args
        // it is called with.
        final String ownerId = requireArguments().getString("ARG_OWNER_ID");
        return new DiaryListLoader(requireContext(), args, ownerId, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<LoaderResult<Pair<Pair<SparseBooleanArray, List<MixiDiaryEntity>>, MixiUserProperty>>> loader,
            LoaderResult<Pair<Pair<SparseBooleanArray, List<MixiDiaryEntity>>, MixiUserProperty>> result) {
        // A result with no data leaves the current rows untouched, so a failed reload keeps the
        // old list on screen.
        if (result.getData() == null) {
            return;
        }
        // The loaded list can span several years. Each diary's posted time is converted with the
        // device's default time zone and kept only when its calendar year equals ARG_YEAR. A diary
        // posted just after local midnight on New Year's Day therefore counts for the new year.
        final int year = requireArguments().getInt("ARG_YEAR");
        final Calendar calendar = Calendar.getInstance();
        final ArrayList<MixiDiaryEntity> entries = new ArrayList<>();
        // first.second is the diary list; the SparseBooleanArray and the MixiUserProperty in the
        // result are not used here.
        for (MixiDiaryEntity diary : result.getData().first.second) {
            calendar.setTimeInMillis(diary.getObject().getPostedTime());
            if (calendar.get(Calendar.YEAR) == year) {
                entries.add(diary);
            }
        }
        // clear followed by addAll replaces the rows. The filtered list is not written back to the
        // activity's tab cache.
        adapter.clear();
        adapter.addAll(entries);
    }

    /**
     * The adapter holds its own copies of the entities, so nothing needs releasing and the rows
     * stay on screen after a reset.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<LoaderResult<Pair<Pair<SparseBooleanArray, List<MixiDiaryEntity>>, MixiUserProperty>>> loader) {
    }
}
