/*
 * Lets the user pick or edit the relation for a friend introduction, returning the choice and the
 * current relation list to the caller. RelationEditHelper owns the relation data and its loading.
 * onCreate restores the helper's state from RelationsViewModel, wires pull-to-refresh, the adapter
 * and the status view, then starts a load. The helper reports back through onRelationsLoaded, and
 * deletions arrive through onConfirmed. Back, home and a selection all exit through
 * finishWithRelation, and helper state is written back to the view model after each load and on
 * save.
 */
package jp.oblato.android.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import javax.inject.Inject;

import app.dialog.ConfirmationDialogFragment;
import app.introduction.RelationsViewModel;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.profile.helper.RelationEditHelper;
import jp.oblato.api.entity.MixiMemberIntroduction;

/**
 * 友人紹介時に友人の関係を編集するActivity。
 */
public class IntroductionRelationEditActivity extends BaseActivity
        implements RelationEditHelper.RelationEditCallbacks, ConfirmationDialogFragment.ConfirmationCallback {

    public static final int NONE_VALUE = 0;

    /**
     * Request code for the confirmation dialog; onConfirmed deletes a relation only for this code.
     */
    private static final int REQUEST_MANUAL_UNFRIEND = 101;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private RelationEditHelper mRelationManager;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelationListAdapter adapter;

    private RelationsViewModel viewModel;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_relation_edit);
        viewModel = new ViewModelProvider(this).get(RelationsViewModel.class);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        final View rootView = findViewById(R.id.root_gen);

        // Restored before the first load below, so the helper starts from the state kept in the
        // view model.
        mRelationManager.restoreState(viewModel, LoaderManager.getInstance(this), this, rootView);

        findViewById(R.id.new_relation).setOnClickListener(new OpenRelationCreateListener(this));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.relation_list_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_primary, R.color.refresh_color_primary,
                R.color.refresh_color_secondary, R.color.refresh_color_secondary);
        // Pull-to-refresh reloads. onRelationsLoaded turns the spinner off.
        swipeRefreshLayout.setOnRefreshListener(() -> mRelationManager.reloadRelations());

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.relation_list);
        // use a linear manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // create an adapter for the list
        adapter = new RelationListAdapter(this, this);
        recyclerView.setAdapter(adapter);

        // savedInstanceState lets the status view restore what saveState wrote. Action 1 reloads
        // the relations, and other actions are ignored.
        mStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) findViewById(R.id.status_container), action -> {
            if (action == 1) {
                mRelationManager.reloadRelations();
            }
        });

        mRelationManager.loadRelations();

        // Back returns RESULT_CANCELED with no selection but still hands back the relation list.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                cancelWithoutSelection(IntroductionRelationEditActivity.this);
            }
        });
    }

    /**
     * Shows a connection-failure notice and starts a reload at once.
     */
    public static void onRetrySnackbarClick(IntroductionRelationEditActivity activity, View v) {
        Snackbar.make(v, R.string.connection_failure_check_network, Snackbar.LENGTH_SHORT).show();
        activity.mRelationManager.reloadRelations();
    }

    /**
     * 関係を選択せずに終了する。
     */
    static void cancelWithoutSelection(IntroductionRelationEditActivity activity) {
        activity.finishWithRelation(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithRelation(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The launching intent is reused as the result data, so the caller gets its own extras back
     * along with these two. The list is sent even on cancel, so the caller always receives the
     * helper's current relations.
     */
    private void finishWithRelation(final MixiMemberIntroduction.Relation selectedRelation) {
        ArrayList<MixiMemberIntroduction.Relation> relations = mRelationManager.getRelations();
        final Intent data = getIntent();
        data.putExtra("selected_relation", selectedRelation);
        data.putParcelableArrayListExtra("relations_list", relations);

        final int result;
        // RESULT_OK needs both a selection and a loaded list; a selection made while relations is
        // null still returns RESULT_CANCELED.
        if (relations == null || selectedRelation == null) {
            result = RESULT_CANCELED;
        } else {
            result = RESULT_OK;
        }
        setResult(result, data);
        finish();
    }

    @Override
    public final void onConfirmed(int requestCode, int buttonId, Bundle extras) {
        // Any button other than positive is ignored.
        if (buttonId != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        if (requestCode == REQUEST_MANUAL_UNFRIEND) {
            // The relation to delete is read from the "relation" extra; without extras nothing is
            // deleted.
            if (extras == null) {
                return;
            }
            final MixiMemberIntroduction.Relation relation =
                    (MixiMemberIntroduction.Relation) extras.getParcelable("relation");
            mRelationManager.deleteRelation(relation);
        }
    }

    @Override
    public final void onCancelled(int requestCode) {
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper writes to the view model and the status helper to the bundle, matching what
        // restoreState and attachToGroup read in onCreate.
        mRelationManager.saveState(viewModel);
        mStatusViewHelper.saveState(outState);
    }

    public final void selectRelation(MixiMemberIntroduction.Relation relation) {
        finishWithRelation(relation);
    }

    public final void onRelationsLoaded(final Exception e, ArrayList<MixiMemberIntroduction.Relation> relationList) {
        // Stops the spinner for both pull-to-refresh and retry loads.
        swipeRefreshLayout.setRefreshing(false);

        mStatusViewHelper.removeStatusView();

        // reset the list if new elements are being set.
        if (e != null) {
            mStatusViewHelper.showExceptionStatus(e);
        } else {
            adapter.notifyDataSetChanged();
            // A null or empty list still refreshes the adapter, then shows the generic message.
            if (relationList == null || relationList.size() == 0) {
                mStatusViewHelper.showGenericMessage();
            }
        }
        // Saved after every load so a recreated activity starts from the latest list.
        mRelationManager.saveState(viewModel);
    }
}
