/*
 * Registration screen that shows a grid of recommended communities, lets the user toggle which to
 * join, sends the join requests and then moves on to the home screen. onCreate passes the saved
 * state and this activity to the two injected managers, builds the adapter over
 * mManager.getItems(), and starts loading recommendations when that list is empty. The join button
 * turns the selected items into requests for a join loader. A successful result, or an empty
 * selection, sets joinSucceeded and calls proceedToIntroduction, which either loads the
 * self-introduction or calls goToHome. joinSucceeded is saved with the instance state, so a
 * recreated screen does not send the joins a second time.
 */
package jp.oblato.android.app.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;


import communityfeed.IntroductionManager;

import java.util.ArrayList;

import javax.inject.Inject;

import joincommunity.JoinCommunitiesLoader;
import joincommunity.RecommendedCommunityAdapter;
import jp.oblato.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.app.register.entity.RecommendedCommunityItem;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.communitystream.entity.TutorialDummyCommunityFeedEntity;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.entity.MixiTypeSuccess;
import jp.oblato.api.entity.community.BeginnerStaticRecommendCommunities;
import jp.oblato.api.entity.community.MixiTypeJoinCommunityRequestV2;

import recommend.RecommendedCommunitiesManager;

public class JoinMeMaybeCommunityActivity extends BaseActivity
        implements RecommendedCommunitiesManager.Listener,
        AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<MixiTypeSuccess>,
        IntroductionManager.Listener {

    @Inject
    private RecommendedCommunitiesManager mManager;
    @Inject
    private IntroductionManager mIntroductionManager;
    /**
     * Every restartLoader on this id replaces the previous join loader, so each tap runs with the
     * newest request bundle.
     */
    private static final int LOADER_ID_JOIN_COMMUNITY = R.id.loader_id_join_community;
    // 選択されたコミュニティへの参加処理が重複して実行されないようにするためのフラグ.
    private boolean joinSucceeded;

    private Button joinButton;
    private RecommendedCommunityAdapter recommendationAdapter;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;

    @Inject
    private AnalysisHelper mAnalysisHelper;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exporegi_join_me_maybe_community_activity);

        // Both managers receive the saved state and this listener before mManager.getItems() is
        // read for the adapter and the empty check below.
        mManager.init(savedInstanceState, this);
        mIntroductionManager.init(savedInstanceState, this);

        if (savedInstanceState != null) {
            // Restored under the same key that onSaveInstanceState writes.
            joinSucceeded = savedInstanceState.getBoolean("is_success_join_multiple_loader");
        }

        // Prepare adapter.
        recommendationAdapter = new RecommendedCommunityAdapter(this, mManager.getItems());

        // Prepare views.
        joinButton = (Button) findViewById(R.id.btn_join);
        // The lambda passes this activity into the static helper, which reaches all of its state
        // through that reference.
        joinButton.setOnClickListener(v -> joinRecommendedCommunities(this));

        // The status view's action reruns showEmptyRecommendation, which reloads the
        // recommendations.
        mStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) findViewById(R.id.jp_oblato_app_status_view),
                action -> showEmptyRecommendation(this));

        GridView gridView = (GridView) findViewById(R.id.recommended_communities);
        gridView.setAdapter(recommendationAdapter);
        gridView.setOnItemClickListener(this);

        // An empty item list starts the recommendation load. Otherwise the items are already
        // present, so state 0 shows the join button and hides the status view.
        if (mManager.getItems().isEmpty()) {
            showEmptyRecommendation(this);
        } else {
            setLoadingState(0);
        }
    }

    /**
     * Disables the button first so repeated taps cannot start a second join. Only the failure
     * paths enable it again: a null result in onLoadFinished, or a null entity in goToHome. Each
     * selected item becomes one request tagged "beginner_recommended_community" with the value 1.
     * For example, 5 shown items with 2 selected produce 2 requests under the "request" key.
     */
    public static void joinRecommendedCommunities(final JoinMeMaybeCommunityActivity activity) {
        activity.joinButton.setEnabled(false);
        // 既に参加処理が成功しているなら、参加処理はせずに次の画面に進める.
        if (activity.joinSucceeded) {
            activity.proceedToIntroduction();
            return;
        }
        final ArrayList<MixiTypeJoinCommunityRequestV2> requests = new ArrayList<MixiTypeJoinCommunityRequestV2>();
        for (final RecommendedCommunityItem recommended : activity.mManager.getItems()) {
            if (recommended.isSelected()) {
                requests.add(new MixiTypeJoinCommunityRequestV2("beginner_recommended_community", recommended.getEntry().getCommunityId(),
                        1));
            }
        }
        // 選択されたコミュニティが1つもない場合は、リクエスト数0を解析ツールに送信する.
        // そして、次の画面に進める.
        if (requests.isEmpty()) {
            // Counts as a success even though nothing was sent, so later taps go straight to the
            // introduction step.
            activity.joinSucceeded = true;
            activity.mAnalysisHelper.sendEvent("beginner_recommended_community", Integer.toString(0),
                        "join_request_count", true);
            activity.proceedToIntroduction();
            return;
        }
        // リクエスト数が１つ以上ある場合は、コミュニティ参加処理を実行する.
        final Bundle bundle = new Bundle();
        // The key must match the one that onCreateLoader reads.
        bundle.putParcelableArrayList("request", requests);
        LoaderManager.getInstance(activity).restartLoader(LOADER_ID_JOIN_COMMUNITY, bundle, activity);
    }

    /**
     * Hides the join button and adds the "see all communities" link to the status area, then
     * restarts the recommendation loader with mManager as its callbacks. The loader is restarted
     * even when the view or the inflater is missing.
     */
    public static void showEmptyRecommendation(final JoinMeMaybeCommunityActivity activity) {
        View rootView = activity.findViewById(R.id.jp_oblato_app_status_view);
        LayoutInflater inflater = activity.getLayoutInflater();
        if (rootView != null && inflater != null) {
            activity.joinButton.setVisibility(View.GONE);
            ViewGroup root = (ViewGroup) rootView;
            // Tagging the link with its layout id lets later calls find it, so retries never add a
            // second copy.
            if (root.findViewWithTag(R.layout.register_exporegi_see_all_communities_link) == null) {
                final View link = inflater.inflate(R.layout.register_exporegi_see_all_communities_link, root, false);
                link.setTag(R.layout.register_exporegi_see_all_communities_link);
                root.addView(link);
            }
        }
        RecommendedCommunitiesManager manager = activity.mManager;
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        loaderManager.restartLoader(R.id.loader_id_get_recommended_communities, new Bundle(), manager);
    }

    /**
     * Uses the entity the introduction manager already holds, if any. Otherwise it restarts the
     * introduction loader with that manager as its callbacks.
     */
    private void proceedToIntroduction() {
        if (mIntroductionManager.getFeedEntity() == null) {
            IntroductionManager introductionManager = mIntroductionManager;
            LoaderManager loaderManager = LoaderManager.getInstance(this);
            loaderManager.restartLoader(R.id.loader_id_get_self_introduction, new Bundle(), introductionManager);
        } else {
            goToHome(mIntroductionManager.getFeedEntity());
        }
    }

    @Override
    protected final void onDestroy() {
        this.mManager.release();
        this.mIntroductionManager.release();
        super.onDestroy();
    }

    /**
     * Refreshes the grid, shows the join button and removes the indexing message. Once that
     * message is gone, findViewById returns null and later calls skip the removal. A null result
     * switches to error state 1, which shows the reload status.
     */
    public final void onRecommendationsLoaded(final BeginnerStaticRecommendCommunities recommended) {
        // Change the adapter data source.
        recommendationAdapter.notifyDataSetChanged();
        joinButton.setVisibility(View.VISIBLE);
        final View messageView = findViewById(R.id.jp_oblato_app_indexing_message_view);
        if (messageView != null) {
            final ViewGroup messageParent = (ViewGroup) messageView.getParent();
            messageParent.removeView(messageView);
        }
        // Update status view.
        if (recommended == null) {
            setLoadingState(1);
        } else {
            setLoadingState(0);
        }
    }

    /**
     * A null entity counts as a failure: the button is enabled again and a toast is shown.
     * Otherwise NEW_TASK together with CLEAR_TASK starts HomeActivity on a fresh task, so going
     * back does not return to registration.
     */
    public final void goToHome(final TutorialDummyCommunityFeedEntity entity) {
        if (entity != null) {
            final Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("extra_latest_self_introduction", entity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            joinButton.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.joinme_toast_message_cant_checkin, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final RecommendedCommunityItem item = (RecommendedCommunityItem) parent.getItemAtPosition(position);
        // Must-join items ignore taps, so the user cannot deselect them.
        if (item.isMustJoin()) {
            return;
        }
        item.setSelected(!item.isSelected());
        // Only the tapped view is rebound, without notifying the whole adapter.
        RecommendedCommunityAdapter.bindItemView(view, item);
    }

    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mManager.saveState(outState);
        mIntroductionManager.saveState(outState);
        outState.putBoolean("is_success_join_multiple_loader", joinSucceeded);
        mStatusViewHelper.saveState(outState);
    }

    @Override
    public final Loader<MixiTypeSuccess> onCreateLoader(final int id, final Bundle args) {
        // The join loader is only started from joinRecommendedCommunities, which always supplies a
        // bundle. A missing bundle fails fast here.
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }
        final ArrayList<MixiTypeJoinCommunityRequestV2> req = args.getParcelableArrayList("request");
        CommunityApiClient.JoinCommunitiesParam.Builder builder = CommunityApiClient.JoinCommunitiesParam.getBuilder();
        builder.setRequests(req);
        builder.setDefaults();
        CommunityApiClient.JoinCommunitiesParam param = new CommunityApiClient.JoinCommunitiesParam(builder);
        return new JoinCommunitiesLoader(this, param);
    }

    @Override
    public final void onLoadFinished(final Loader<MixiTypeSuccess> loader, final MixiTypeSuccess result) {
        if (result != null) {
            if (loader instanceof JoinCommunitiesLoader) {
                // Reports the number of requests carried by the loader, for example "2" for two
                // selections. This is the same event that the empty-selection path sends with "0".
                final int requestCount = ((JoinCommunitiesLoader) loader).getParam().requests.size();
                mAnalysisHelper.sendEvent("beginner_recommended_community", Integer.toString(requestCount),
                            "join_request_count", true);
            }
            joinSucceeded = true;
            proceedToIntroduction();
        } else {
            joinButton.setEnabled(true);
            Toast.makeText(getApplicationContext(),
                    R.string.joinme_toast_message_cant_checkin, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onLoaderReset(final Loader<MixiTypeSuccess> loader) {
    }

    /**
     * 0 means the content is ready: the join button is shown and the status view hidden. Any other
     * value hides the button and shows the status view with the loading title, the no-data text
     * and the reload label.
     */
    private void setLoadingState(final int errorType) {
        if (errorType == 0) {
            joinButton.setVisibility(View.VISIBLE);
            mStatusViewHelper.hide();
        } else {
            joinButton.setVisibility(View.GONE);
            final String empty = getString(R.string.third_party_loading_title);
            final String noData = getString(R.string.no_data);
            final String reload = getString(R.string.re_loading);
            mStatusViewHelper.showStatus(0, empty, noData, reload, false, 1);
        }
    }
}
