/*
 * Shows a member's wall as a list: the member passed in the intent, or the signed-in member when
 * none is given. WallEntriesManager owns the entry list and loads it through LoaderManager,
 * reporting back through onLoaded and onPosted. After each change the activity notifies
 * WallAdapter and pushes the manager's list into WallViewModel. Older pages load as the list
 * scrolls. Between onStart and onStop, a broadcast receiver puts a newly posted entry for this
 * member at the top.
 */
package jp.oblato.android.profile.wall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import javax.inject.Inject;

import broadcast.BroadcastHelper;
import decoration.IntroductionItemDecoration;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.RecyclerScrollHelper;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.entity.MixiPerson;
import app.myself.MyselfProvider;
import app.wall.WallAdapter;
import app.wall.WallViewModel;

/**
 * メンバー（自分または他人）の伝言板を知るためのアクティビティ。
 * 1ページ単位で取得し実装されている。
 */
public class MixiWallActivity extends BaseActivity implements WallEntriesManager.WallEntriesListener {

    public static final int defaultIndex = 0;

    /**
     * Owns the shared entry list. The loader callbacks, the broadcast receiver and the scroll
     * listener all read or change it.
     */
    @Inject
    private WallEntriesManager mManager;

    private WallViewModel viewModel;

    @Inject
    private ImageViewLoader mImageViewUrlLoader;

    @Inject
    private MyselfProvider mMyselfHelper;

    @Inject
    private ToolbarHelper mToolBarHelper;

    @Inject
    private CommonStatusViewHelper mStatusViewHelper;

    /**
     * Set once in onCreate; compose and the adapter are addressed to this member.
     */
    private MixiPerson targetMember;

    private WallAdapter adapter;

    private CoordinatorLayout coordinatorLayout;

    private FloatingActionButton fab;

    private LinearLayoutManager layoutManager;

    /**
     * Only a retry value of 1 does anything: it shows a banner and reloads, and onLoaded removes
     * the banner. Any other value is ignored.
     */
    public static void onRetryResult(MixiWallActivity activity, int retry) {
        if (retry == 1) {
            BannerViewUtils.addBannerView(activity.coordinatorLayout);
            activity.mManager.refreshEntries();
        }
    }

    public static void openCompose(MixiWallActivity activity) {
        WallComposeActivity.launch(activity, activity.targetMember, null, null);
    }

    /**
     * Success needs a null error and a position of 0 or more. For position 2, row 2 is notified as
     * removed, a success snackbar shows and the view model is refreshed. An error or position -1
     * shows only the failure snackbar.
     */
    public final void onPosted(Exception error, int position) {
        if (error == null && position > -1) {
            adapter.notifyItemRemoved(position);
            Snackbar.make(coordinatorLayout, R.string.dialog_post_completed_title,
                    Snackbar.LENGTH_LONG).show();
            viewModel.setWallEntries(mManager.getEntries());
        } else {
            Snackbar.make(coordinatorLayout, R.string.dialog_post_failure_title,
                    Snackbar.LENGTH_LONG).show();
        }
    }

    public final void onLoaded(Exception error, ArrayList<MixiWallEntry> result) {
        // The banner and status view are cleared on every callback, whether or not it failed.
        BannerViewUtils.removeBannerView(coordinatorLayout);
        mStatusViewHelper.removeStatusView();
        if (error != null) {
            mStatusViewHelper.showExceptionStatus(error);
        } else {
            fab.show();
            adapter.notifyItemInserted(mManager.getEntries().size());
            viewModel.setWallEntries(mManager.getEntries());
            viewModel.setSubmitting(mManager.isHasMore());
            // An empty or null page shows the generic message even when earlier pages are still
            // listed.
            if (result == null || result.size() == 0) {
                mStatusViewHelper.showGenericMessage();
            }
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A finishing activity ignores broadcasts.
            if (isFinishing()) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // The filter also accepts the IntroductionPost action, but only WallPost responses
            // change the list.
            if ("jp.oblato.android.uploader.WallPost.ACTION_RESPONSE".equals(action)) {
                MixiWallEntry wallEntry = intent
                        .getParcelableExtra("wall_entry");
                // 表示中ユーザー宛ての投稿以外は無視
                if ((mManager.getEntries() != null) && (targetMember.getId()
                        .equals(String.valueOf(wallEntry.getTargetId())))) {
                    // The entry goes to index 0, so newest is first. The list scrolls to the top
                    // and the view model is updated to match.
                    mManager.getEntries().add(0, wallEntry);
                    adapter.notifyItemInserted(0);
                    RecyclerScrollHelper.scrollTo(MixiWallActivity.this, layoutManager, 0);
                    viewModel.setWallEntries(mManager.getEntries());
                }
            }
        }
    };

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixi_wall);
        // The view model is scoped to this activity and survives configuration changes, so the
        // manager can restore entries from it.
        viewModel = new ViewModelProvider(this).get(WallViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        mToolBarHelper.setupToolbar(toolbar, true, false);
        if (getIntent().hasExtra("jp.oblato.android.profile.wall.MixiWallActivity.EXTRA_TARGET_MEMBER")) {
            targetMember = getIntent()
                    .getParcelableExtra("jp.oblato.android.profile.wall.MixiWallActivity.EXTRA_TARGET_MEMBER");
        } else {
            targetMember = mMyselfHelper.getPerson();
        }
        // The manager is wired to the target id and to this listener before initLoaders runs at
        // the end of onCreate, so its first callbacks already have a target.
        mManager.restoreState(viewModel, LoaderManager.getInstance(this),
                targetMember.getId(), this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView
                .addItemDecoration(new IntroductionItemDecoration(this));
        adapter = new WallAdapter(this, mImageViewUrlLoader, targetMember);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public final void onChildViewDetachedFromWindow(View view) {
            }

            @Override
            public final void onChildViewAttachedToWindow(View view) {
                if (mManager.isHasMore()) {
                    int type = layoutManager.getItemViewType(view);
                    // 種別101の項目が表示されたら、より古い伝言を読み込む
                    if (type == 101) {
                        // The oldest shown entry's post time is the cursor for the next, older
                        // page.
                        mManager.loadOlderEntries(mManager.getEntries()
                                .get(mManager.getEntries()
                                        .size() - 1).getPostTime());
                    }
                }
            }
        });
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        // The container and retry listener are set before restoreState and before any load can
        // show a status.
        mStatusViewHelper.setContainer(coordinatorLayout);
        mStatusViewHelper.setListener(action -> onRetryResult(this, action));
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> openCompose(this));

        // The FAB's visibility comes back from the saved flag. On a fresh start the FAB stays as
        // laid out until onLoaded shows it.
        if (savedInstanceState != null) {
            mStatusViewHelper.restoreState(savedInstanceState);
            if (savedInstanceState.getBoolean(
                    MixiWallActivity.class.getCanonicalName()
                            + ".SAVE_INSTANCE_FAB_VISIBILITY")) {
                fab.show();
            } else {
                fab.hide();
            }
        }
        // Loading starts last, once the adapter, FAB, layout manager and status container all
        // exist for the callbacks.
        mManager.initLoaders();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Entries are saved into the view model, while the status view and FAB visibility go into
        // the bundle.
        mManager.saveState(viewModel);
        mStatusViewHelper.saveState(outState);
        outState.putBoolean(MixiWallActivity.class.getCanonicalName()
                        + ".SAVE_INSTANCE_FAB_VISIBILITY",
                fab.isShown());
    }

    @Override
    protected final void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("jp.oblato.android.uploader.WallPost.ACTION_RESPONSE");
        filter.addAction("jp.oblato.android.uploader.IntroductionPost.ACTION_RESPONSE");
        // The receiver is registered only while started, so it never touches views after onStop.
        BroadcastHelper.getInstance(this)
                .register(broadcastReceiver, filter);
    }

    @Override
    protected final void onStop() {
        BroadcastHelper.getInstance(this)
                .unregister(broadcastReceiver);
        super.onStop();
    }
}
