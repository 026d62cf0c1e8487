/*
 * Holds one SearchView from construction and acts on it each time its close callback fires.
 */
package jp.oblato.android.app.community.view;

import androidx.appcompat.widget.SearchView;

/**
 * Clears focus from a SearchView when it's closed.
 */
final class SearchClearFocusListener implements SearchView.OnCloseListener {
    private final SearchView searchView;

    SearchClearFocusListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onClose() {
        searchView.clearFocus();
        // Returning false leaves SearchView's own close handling in place, so the view still runs
        // its default clearing and dismissing after focus is dropped.
        return false; 
    }
}
