/*
 * Web view screen that turns a community search into the search results page. An ACTION_SEARCH
 * intent gets a data URI with the query and fixed search options and is switched to ACTION_VIEW,
 * both at creation and for each new intent.
 */
package jp.oblato.android.app.community;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.oblato.android.common.webview.ui.MixiWebViewActivity;

public class SearchCommunityResultsActivity extends MixiWebViewActivity {

    private static void rewriteSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            String endpoint = "https://sns.example/search_community.pl";
            // appendQueryParameter percent-encodes the query, as UTF-8 under the utf8_keyword
            // name.
            Uri uri = Uri.parse(endpoint).buildUpon()
                    .appendQueryParameter("utf8_keyword", query)
                    .appendQueryParameter("search_mode", "title")
                    .appendQueryParameter("category_id", "0")
                    .appendQueryParameter("_from", "search_community")
                    .build();
            intent.setData(uri);
            intent.setAction(Intent.ACTION_VIEW);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The rewrite runs before super.onCreate, so the superclass reads the already rewritten
        // intent.
        rewriteSearchIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        rewriteSearchIntent(intent);
    }
}
