/*
 * Shows a paged list of member introductions for the person passed in the launch intent, and lets
 * the signed-in user write, reply to or delete them. IntroductionManager owns the list and its
 * loading, and reports back through the IntroductionCallbacks methods here, which refresh mAdapter
 * and the status view; the adapter reads rows from the same manager. A local broadcast receiver
 * patches the manager's list when a post finishes, so a new or edited introduction appears without
 * reloading. The menu and delete dialogs call back into this activity, and manager state goes into
 * the ViewModel across configuration changes.
 */
package jp.oblato.android.profile.introduction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.content.PageFactory;
import broadcast.BroadcastHelper;
import app.compare.ObjectUtils;
import decoration.IntroductionItemDecoration;
import app.emoji.HtmlEmojiParser;
import app.footer.FooterAdapter;
import profile.introduction.IntroductionAdapter;
import profile.introduction.IntroductionViewModel;
import jp.oblato.R;
import jp.oblato.android.app.IntroductionComposeActivity;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.profile.helper.IntroductionManager;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.IntroductionPostItem;
import jp.oblato.android.util.ActivityTracker;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.entity.MixiPerson;
import app.myself.MyselfProvider;

/**
 * Serves as the callback target for the manager, the footer, both dialogs and the status view; the
 * dialogs find it through instanceof checks in their onAttach, so these interfaces must stay
 * implemented.
 */
public class IntroductionActivity extends BaseActivity implements IntroductionManager.IntroductionCallbacks, FooterAdapter.FooterClickListener, IntroductionMenuDialog.MenuListener, IntroductionDeleteDialog.DeleteListener, CommonStatusViewHelper.ActionListener {
    public static final int FLAG_NONE = 0;
    private IntroductionAdapter mAdapter;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    private CoordinatorLayout mCoordinatorLayout;
    @Inject
    private ImageViewLoader mImageViewUrlLoader2;
    @Inject
    private IntroductionManager mIntroductionManager;
    private HtmlEmojiParser mProfileLoadingHelper;
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;
    /**
     * Read from the launch intent in onCreate and dereferenced there and in the receiver, so the
     * TARGET extra must be present.
     */
    private MixiPersonCompat mTargetPerson;
    private IntroductionViewModel mViewModel;
    /**
     * Listens for the post-complete broadcast registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver mPostTaskReceiver = new BroadcastReceiver() {
        // Maps the introduction to its row by member id; inserted picks notifyItemInserted for a
        // new row, otherwise notifyItemChanged for a replaced one.
        private void updateAdapterItem(MixiMemberIntroduction mixiMemberIntroduction, boolean inserted) {
            int index = IntroductionActivity.this.mIntroductionManager.indexOfIntroduction(mixiMemberIntroduction.getMember().getId());
            // A negative index means the member's row is not in the manager's list, so no row is
            // notified.
            if (index >= 0) {
                // The list now holds at least this row, so any empty or error status view is
                // cleared.
                IntroductionActivity.this.mStatusViewHelper.removeStatusView();
                if (inserted) {
                    IntroductionActivity.this.mAdapter.notifyItemInserted(index);
                } else {
                    IntroductionActivity.this.mAdapter.notifyItemChanged(index);
                }
            }
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the first load are ignored, so the adapter is only
            // notified about positions in a loaded list.
            if (!IntroductionActivity.this.mIntroductionManager.isLoaded()) {
                return;
            }
            BasePostItem basePostItem = intent.getParcelableExtra("postItem");
            if (basePostItem instanceof IntroductionPostItem) {
                IntroductionPostItem introductionPostItem = (IntroductionPostItem) basePostItem;
                // Only posts about the person this screen shows are applied; posts for other
                // people are dropped.
                if (ObjectUtils.equalsNullSafe(introductionPostItem.getPerson().getId(), IntroductionActivity.this.mTargetPerson.getId())) {
                    // Looks for the signed-in user's existing introduction on this page by their
                    // profile id, which decides between adding and replacing.
                    MixiMemberIntroduction introduction = IntroductionActivity.this.mIntroductionManager.findIntroduction(IntroductionActivity.this.mMyselfHelper.getProfile().getId());
                    MixiPerson person = IntroductionActivity.this.mMyselfHelper.getPerson();
                    MixiMemberIntroduction.Relation relation = introductionPostItem.getRelation();
                    String summary = introductionPostItem.getSummary();
                    // Built locally from the post's summary and relation with the signed-in user
                    // as member, so the row shows the post without fetching it again.
                    MixiMemberIntroduction mixiMemberIntroduction = new MixiMemberIntroduction(summary, relation, person);
                    // No earlier introduction means a first post: the row is added and inserted;
                    // otherwise the old entry is swapped in place and its row changed.
                    if (introduction == null) {
                        IntroductionActivity.this.mIntroductionManager.addIntroduction(mixiMemberIntroduction);
                        updateAdapterItem(mixiMemberIntroduction, true);
                    } else {
                        IntroductionActivity.this.mIntroductionManager.replaceIntroduction(introduction, mixiMemberIntroduction);
                        updateAdapterItem(mixiMemberIntroduction, false);
                    }
                }
            }
        }
    };

    public final void onIntroductionPosted(MixiMemberIntroduction mixiMemberIntroduction, ArrayList<MixiMemberIntroduction> arrayList) {
        // If the posted introduction's member is the signed-in user, the message names the target
        // person; otherwise it is a counter introduction and names that member. Duration 0 is
        // Snackbar.LENGTH_LONG.
        Snackbar.make(this.mCoordinatorLayout, ObjectUtils.equalsNullSafe(this.mMyselfHelper.getProfile().getId(), mixiMemberIntroduction.getMember().getId()) ? getString(R.string.profile_introduction_write_complete, this.mTargetPerson.getDisplayName()) : getString(R.string.profile_counter_introduction_write_complete, mixiMemberIntroduction.getMember().getDisplayName()), 0).show();
        this.mAdapter.notifyDataSetChanged();
        // An empty list after posting shows the generic message; otherwise any status view is
        // removed.
        if (arrayList.isEmpty()) {
            this.mStatusViewHelper.showGenericMessage();
        } else {
            this.mStatusViewHelper.removeStatusView();
        }
    }

    public final void showError(Exception exc) {
        this.mStatusViewHelper.showExceptionStatus(exc);
    }

    public final void onIntroductionsLoaded(List<MixiMemberIntroduction> arrayList) {
        this.mStatusViewHelper.removeStatusView();
        // The generic message appears only when this page is empty and the manager reports no more
        // pages; e.g. an empty page with more to load still clears it.
        if (this.mIntroductionManager.isHasMore() || !arrayList.isEmpty()) {
            this.mStatusViewHelper.removeStatusView();
        } else {
            this.mStatusViewHelper.showGenericMessage();
        }
        // The footer is shown while more pages remain; its click comes back through onFooterClick.
        this.mAdapter.setFooterVisible(this.mIntroductionManager.isHasMore(), true, true);
        this.mAdapter.notifyDataSetChanged();
    }

    public final void showLoadError(Exception exc) {
        this.mStatusViewHelper.showError(exc, null);
    }

    @Override
    public final void onReplyIntroduction(MixiMemberIntroduction mixiMemberIntroduction) {
        Intent intent = new Intent(this, IntroductionComposeActivity.class);
        intent.putExtra("user", mixiMemberIntroduction.getMember());
        startActivity(intent);
    }

    @Override
    public final void onAction(int action) {
        // Only action 1 from the status view reloads introductions; other values do nothing.
        if (action == 1) {
            this.mIntroductionManager.loadIntroductions();
        }
    }

    @Override
    public final void finish() {
        super.finish();
        ActivityTracker.onActivityFinished(this);
    }

    @Override
    public final void onShowDeleteDialog(MixiMemberIntroduction mixiMemberIntroduction) {
        IntroductionDeleteDialog introductionDeleteDialog = new IntroductionDeleteDialog();
        Bundle bundle = new Bundle();
        // The key matches the one IntroductionDeleteDialog reads with requireArguments, so both
        // must change together.
        bundle.putParcelable("jp.oblato.android.profile.introduction.ARGS_INTRODUCTION", mixiMemberIntroduction);
        introductionDeleteDialog.setArguments(bundle);
        introductionDeleteDialog.show(getSupportFragmentManager(), "IntroductionActivity");
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_introduction);
        this.mViewModel = new ViewModelProvider(this).get(IntroductionViewModel.class);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        this.mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinate_layout);
        // The status view is attached before the manager is restored, because restoring can lead
        // to callbacks that show or remove it.
        this.mStatusViewHelper.attachToGroup(bundle, this.mCoordinatorLayout, this);
        this.mProfileLoadingHelper = new HtmlEmojiParser(this);
        // Registered before loading starts, so a post that completes while this screen is open is
        // caught.
        BroadcastHelper.getInstance(this).registerReceiver(this.mPostTaskReceiver, new IntentFilter("jp.oblato.broadcast.postTaskComplete"));
        MixiPersonCompat mixiPersonCompat = getIntent().getParcelableExtra("jp.oblato.android.profile.introduction.IntroductionActivity.TARGET");
        this.mTargetPerson = mixiPersonCompat;
        // Hands the manager the ViewModel state, the loader manager, the target and this activity
        // as callback, so it can reuse earlier results and report back here.
        this.mIntroductionManager.restoreState(this.mViewModel, LoaderManager.getInstance(this), mixiPersonCompat, this);
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        // Captures the local mixiPersonCompat rather than the field, composing for the person
        // shown.
        floatingActionButton.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), IntroductionComposeActivity.class);
            intent.putExtra("user", mixiPersonCompat);
            v.getContext().startActivity(intent);
        });
        // The write button is hidden when the target is the signed-in account and shown for anyone
        // else.
        if (PageFactory.matchesAccountId(this.mMyselfHelper, this.mTargetPerson.getId())) {
            floatingActionButton.hide();
        } else {
            floatingActionButton.show();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new IntroductionItemDecoration(this));
        // The adapter reads rows straight from mIntroductionManager, so the manager's list and
        // these notify calls must stay in step.
        IntroductionAdapter introductionAdapter = new IntroductionAdapter(this.mIntroductionManager, this.mImageViewUrlLoader2, this.mProfileLoadingHelper, recyclerView, this, getSupportFragmentManager(), this.mMyselfHelper);
        this.mAdapter = introductionAdapter;
        recyclerView.setAdapter(introductionAdapter);
        // Loading starts only after mAdapter is set, since load callbacks such as
        // onIntroductionsLoaded call into it.
        this.mIntroductionManager.loadMoreIfNeeded();
        this.mIntroductionManager.retryDelete();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        BroadcastHelper.getInstance(this).unregisterReceiver(this.mPostTaskReceiver);
    }

    @Override
    protected final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Manager state goes to the ViewModel and status-view state to the bundle; onCreate reads
        // them back through restoreState and attachToGroup.
        this.mIntroductionManager.saveState(this.mViewModel);
        this.mStatusViewHelper.saveState(bundle);
    }

    @Override
    public final void onFooterClick() {
        // Loads the next page; the result arrives in onIntroductionsLoaded.
        this.mIntroductionManager.loadIntroductions();
    }

    @Override
    public final void onDeleteIntroduction(MixiMemberIntroduction mixiMemberIntroduction) {
        // Reached from the delete dialog's confirmation; the manager performs the deletion.
        this.mIntroductionManager.deleteIntroduction(mixiMemberIntroduction);
    }

    @Override
    public final void onWriteIntroduction() {
        // Unlike onReplyIntroduction, this addresses the compose screen to the target person, not
        // to an introduction's author.
        Intent intent = new Intent(this, IntroductionComposeActivity.class);
        intent.putExtra("user", this.mTargetPerson);
        startActivity(intent);
    }
}
