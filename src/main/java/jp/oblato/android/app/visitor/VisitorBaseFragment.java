/*
 * Loads up to FOOTPRINT_COUNT footprints through a loader and shows them as a two-line list.
 * onViewCreated marks loading and starts the loader, and the loader makes the one API call chosen
 * by isSelfFootprintList. onLoadFinished copies the result into the list behind the adapter, then
 * updateViews shows exactly one of list, loading or empty. A failed call arrives as null and shows
 * the empty view.
 */
package jp.oblato.android.app.visitor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.oblato.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiFootprint;
import jp.oblato.api.entity.MixiFootprintCollection;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * あしあと一覧のタブの共通部分. 一覧を読み込んで、読み込み中・空・一覧のどれかを表示する.
 */
public abstract class VisitorBaseFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<MixiFootprintCollection> {

    /** 一度に読み込む件数. */
    static final int FOOTPRINT_COUNT = 60;

    /**
     * The adapter wraps this same list object, so it is only cleared and refilled in place,
     * followed by notifyDataSetChanged.
     */
    private final ArrayList<MixiFootprint> footprints = new ArrayList<>();
    private FootprintAdapter adapter;
    private ListView listView;
    private View loadingView;
    private View emptyView;
    /**
     * True from onViewCreated until the first delivery; it only matters while the list is empty.
     */
    private boolean loading;

    /**
     * true なら自分がつけたあしあと、false なら自分への訪問者を表示する.
     */
    protected abstract boolean isSelfFootprintList();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.visitor_list, container, false);
        listView = (ListView) view.findViewById(R.id.Timeline);
        loadingView = view.findViewById(R.id.Loading);
        emptyView = view.findViewById(R.id.Empty);
        // The list outlives the view, so a recreated view gets the rows from earlier right away.
        adapter = new FootprintAdapter(inflater.getContext(), footprints);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loading = true;
        updateViews();
        // Loader id 0. A loader kept across recreation redelivers its stored result in
        // onStartLoading instead of calling the API again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<MixiFootprintCollection> onCreateLoader(int id, Bundle args) {
        return new FootprintListLoader(requireContext(), isSelfFootprintList());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<MixiFootprintCollection> loader, MixiFootprintCollection data) {
        loading = false;
        // Cleared before adding, so that a repeated delivery replaces the rows instead of
        // appending to them.
        footprints.clear();
        // 失敗したときは空の一覧として表示する
        if (data != null && data.getFootprints() != null) {
            footprints.addAll(data.getFootprints());
        }
        adapter.notifyDataSetChanged();
        updateViews();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<MixiFootprintCollection> loader) {
        footprints.clear();
        // The adapter stays null when onCreateView never ran.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateViews() {
        // Does nothing before onCreateView has set the views.
        if (listView == null) {
            return;
        }
        // Rows win over loading: a recreated view that still holds footprints shows the list even
        // while loading is true.
        if (!footprints.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else if (loading) {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 1 行に相手のニックネームと訪問日時を出す.
     */
    static final class FootprintAdapter extends ArrayAdapter<MixiFootprint> {
        FootprintAdapter(Context context, List<MixiFootprint> footprints) {
            // Row layout simple_list_item_2; getView overwrites the text1 line and fills text2.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, footprints);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Inflates or reuses the row and puts the item's toString in text1; the next two lines
            // replace both texts.
            View view = super.getView(position, convertView, parent);
            MixiFootprint footprint = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(footprint.getNickname());
            ((TextView) view.findViewById(android.R.id.text2)).setText(footprint.getVisitedAt());
            return view;
        }
    }

    /**
     * あしあと一覧を API から読み込む. 失敗したときは null を返す.
     */
    static final class FootprintListLoader extends AsyncTaskLoader<MixiFootprintCollection> {
        private final boolean self;
        /**
         * The last delivered result, null included.
         */
        private MixiFootprintCollection result;

        FootprintListLoader(Context context, boolean self) {
            super(context);
            this.self = self;
        }

        @Override
        protected void onStartLoading() {
            // A null result means nothing is stored yet or the last call failed, and either way
            // the API is called again.
            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        public void deliverResult(MixiFootprintCollection data) {
            result = data;
            super.deliverResult(data);
        }

        @Override
        public MixiFootprintCollection loadInBackground() {
            // Declared outside the try so that finally can close it; it stays null if the client
            // could not be created.
            MixiFootprintApiClient client = null;
            try {
                client = new MixiFootprintApiClient(MixiApiClientFactory.createDefault(getContext()));
                MixiFootprintApiClient.FootprintParams params =
                        new MixiFootprintApiClient.FootprintParams(FOOTPRINT_COUNT, 0);
                return self ? client.getSelfFootprints(params) : client.getFootprints(params);
            } catch (MixiApiAccountNotFoundException | MixiApiInvalidRefreshTokenException | MixiApiNetworkException
                    | MixiApiRequestException | MixiApiResponseException | MixiApiServerException e) {
                new StringBuilder("footprint load failed: ").append(e.getMessage());
                // Null tells onLoadFinished the call failed, and the screen then shows the empty
                // view.
                return null;
            } finally {
                if (client != null) {
                    try {
                        // A failure while closing is ignored, so a result already fetched is still
                        // returned.
                        client.close();
                    } catch (IOException e) {
                        // nop
                    }
                }
            }
        }
    }
}
