/*
 * Web view screen that turns a board search into the search results page. An ACTION_SEARCH intent
 * gets a data URI built from the community id and the query and is switched to ACTION_VIEW, both
 * when the activity is created and when a new intent arrives. Intents with any other action are
 * left as they are. Here the rewrite runs after super.onCreate.
 */
package jp.oblato.android.app.community;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.oblato.android.common.webview.ui.MixiWebViewActivity;

public class SearchBbsResultsActivity extends MixiWebViewActivity {

    private static void rewriteSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            String communityId = intent.getStringExtra("community_id");
            // キーワードはEUC-JPでエンコードする
            try {
                // If the encoding is unsupported, the error is logged and the raw query is
                // appended.
                query = URLEncoder.encode(query, "EUC-JP");
            } catch (UnsupportedEncodingException e) {
                Log.e("SearchBbsResultsActivity", "exception:" + e);
            }
            String endpoint = "https://sns.example/search_bbs.pl";
            // The fixed parameters go through the builder. The keyword is appended after build(),
            // because appendQueryParameter would encode the percent signs of the EUC-JP form
            // again.
            String uri = Uri.parse(endpoint).buildUpon()
                    .appendQueryParameter("community_id", communityId)
                    .appendQueryParameter("is_only_title", "1")
                    .appendQueryParameter("type", "all")
                    .appendQueryParameter("is_visible_tab", "1")
                    .build()
                    + "&keyword=" + query;
            intent.setData(Uri.parse(uri));
            // With the action switched to VIEW, a second call on this intent changes nothing.
            intent.setAction(Intent.ACTION_VIEW);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewriteSearchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        rewriteSearchIntent(intent);
    }
}
