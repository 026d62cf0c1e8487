/*
 * Presents a menu of ways to find friends together with a grid of recommended members. On creation
 * it sets up the toolbar, starts a background task built with this activity, and asks the grid to
 * load recommendations, applying them only while the activity lives and the callback's grid is the
 * one found in onCreate. Menu clicks are routed by view id to the friend list at initial tab
 * position 1, a QR code connect screen, or two keyword search pages opened as deep links or URLs,
 * each with the same slide-in transition.
 */
package jp.oblato.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.connect.QRCodeFriendConnectActivity;
import jp.oblato.android.app.friendlist.FriendListActivity;
import jp.oblato.android.app.recommend.MemberRecommendationGrid;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.util.LinkOpener;

/**
 * 友人を検索 メニュー
 */
public class SearchFriendMenuActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;

    @Inject private ToolbarHelper mApplicationToolBarHelper;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_menu);

        // Findview
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        // Runs on every creation, including recreation after a configuration change; the empty
        // array passes the task no parameters.
        new DisableFriendRecommendTask(SearchFriendMenuActivity.this).execute(new Void[0]);

        final MemberRecommendationGrid recommendationGrid = (MemberRecommendationGrid) findViewById(R.id.rec_grid_search_friend);
        // The grid may be missing from the layout; then nothing is loaded and only an error is
        // logged.
        if (recommendationGrid != null) {
            // データロード
            recommendationGrid.loadRecommendations((grid, recommendations) -> {
                // Delivered only while this activity is alive and the grid is still the one shown.
                if (!isDestroyed() && grid == recommendationGrid) {
                    recommendationGrid.setRecommendations(recommendations);
                }
            });
        } else {
            Log.e("jp.oblato.android.app.SearchFriendMenuActivity", "Member recommendation grid view not found");
        }
    }

    @Override
    protected void onDestroy()
    {
        // Nothing further is released here, because the recommendation callback checks isDestroyed
        // itself.
        super.onDestroy();
    }

    /** 友人を検索メニュー選択時 */
    public void onSearchMenuItemClick(final View v)
    {
        // Ids that match none of the four entries are ignored.
        int id = v.getId();
        if (id == R.id.activity_search_friend_address_book) {
            final Bundle params = new Bundle();
            params.putInt("jp.oblato.android.app.friendlist.FriendListActivity2.EXTRA_INITIAL_TAB_POSITION", 1);
            final Intent intent = new Intent(this, FriendListActivity.class);
            intent.putExtras(params);
            // FLAG_ACTIVITY_FORWARD_RESULT sends any result set by the started screen to this
            // activity's own caller instead of back here.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            // The transition is applied right after the activity starts, which is when
            // overridePendingTransition takes effect.
            overridePendingTransition(R.anim.animation_child_activity_in_right, R.anim.animation_child_activity_out_right);
        } else if (id == R.id.activity_search_friend_qr_code) {
            final Intent link = new Intent(this, QRCodeFriendConnectActivity.class);
            link.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(link);
            this.overridePendingTransition(R.anim.animation_child_activity_in_right, R.anim.animation_child_activity_out_right);
        } else if (id == R.id.activity_search_friend_keyword) {
            Uri uri = Uri.parse("https://sns.example/search_profile.pl");
            // Keyword entries go through LinkOpener with the same forward-result flag and this
            // menu as the source value; the two trailing nulls are passed as they are.
            LinkOpener.openDeepLinkOrUrl(SearchFriendMenuActivity.this, uri, Intent.FLAG_ACTIVITY_FORWARD_RESULT, MixiAnalyticFrom.SEARCH_FRIEND_MENU, null,
                null);
            this.overridePendingTransition(R.anim.animation_child_activity_in_right, R.anim.animation_child_activity_out_right);
        } else if (id == R.id.activity_search_friend_keyword_sub) {
            // Takes the same path as the entry above, opening a different page.
            Uri uri = Uri.parse("https://sns.example/search_mykeyword.pl");
            LinkOpener.openDeepLinkOrUrl(SearchFriendMenuActivity.this, uri, Intent.FLAG_ACTIVITY_FORWARD_RESULT, MixiAnalyticFrom.SEARCH_FRIEND_MENU, null,
                null);
            this.overridePendingTransition(R.anim.animation_child_activity_in_right, R.anim.animation_child_activity_out_right);
        }
    }
}
