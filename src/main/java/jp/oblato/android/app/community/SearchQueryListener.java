package jp.oblato.android.app.community;

import androidx.appcompat.widget.SearchView;

/**
 * The search box of SearchCommunityActivity. The query itself is sent by the SearchView to the
 * searchable activity (SearchCommunityResultsActivity); this only closes the keyboard.
 */
final class SearchQueryListener implements SearchView.OnQueryTextListener {

    private final SearchCommunityActivity activity;
    private final SearchView searchView;

    SearchQueryListener(SearchCommunityActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        // false: the SearchView goes on to start the search
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
