/*
 * Shows one message thread by hosting MessageThreadFragment in content_frame under the tag
 * "message_timeline_fragment". onCreate takes one of three paths. It adds the fragment at once
 * when the intent carries members. It looks the thread up by id through a loader and adds the
 * fragment from onLoadFinished. It opens MessageThreadActivity and finishes when neither is given.
 * The add from the loader goes through timelineTracker, which follows onPause, onResumeFragments
 * and onDestroy. Each instance opened with a thread id broadcasts a local finish action carrying
 * that id, and finishReceiver closes any instance already showing the same thread.
 */
package jp.oblato.android.app.message.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;

import javax.inject.Inject;

import app.content.PageFactory;
import app.log.LogHelper;
import broadcast.BroadcastHelper;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.service.UpdateCheckerService;
import jp.oblato.api.client.MessageApiClient;
import jp.oblato.api.entity.message.MixiThreadLookup;
import jp.oblato.entity.MixiPerson;
import community.ui.ViewClickDispatcher;
import app.message.loader.LookupThreadLoader;
import mainthread.queue.QueuedMainHandler;
import app.message.thread.MessageTimelineManager;
import app.compare.ObjectUtils;

/**
 * トーク画面です。
 */
public class MessageTimelineActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<MixiThreadLookup> {

    @Inject
    private MessageTimelineManager mTimelineManager;
    /**
     * Holds the fragment add enqueued from onLoadFinished; it is paused in onPause, resumed in
     * onResumeFragments and cleared in onDestroy.
     */
    private QueuedMainHandler timelineTracker;
    /**
     * Set in onCreate, either found by tag or newly added, or set later by addTimelineFragment; it
     * stays null while the lookup runs and on the fallback path.
     */
    private MessageThreadFragment timelineFragment;
    private BroadcastHelper localBroadcastManager;
    // 同じスレッドが別に開かれたらこの画面を終了する。
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A broadcast without a thread id is ignored and never finishes this screen.
            String threadId = intent.getStringExtra("threadId");
            if (threadId == null) {
                return;
            }
            // The id comes from getThreadId2, so once the manager knows the thread its id wins
            // over the intent extra.
            if (ObjectUtils.equalsNullSafe(getThreadId2(MessageTimelineActivity.this), threadId)) {
                finish();
            }
        }

    };

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    @Inject
    private LogHelper mLogHelper;

    /**
     * Returns the manager's thread id when it has one, else the intent's "threadId" extra, which
     * can also be null.
     */
    static String getThreadId2(MessageTimelineActivity activity) {
        if (activity.mTimelineManager.getThreadId() != null) {
            return activity.mTimelineManager.getThreadId();
        }
        return activity.getIntent().getStringExtra("threadId");
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_timeline);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        timelineTracker = new QueuedMainHandler();
        localBroadcastManager = BroadcastHelper.getInstance(this);

        // 通知から開かれたときだけ記録される (作り直しでは記録しない)
        if (savedInstanceState == null) {
            mLogHelper.handleIntent(getIntent());
        }

        Intent intent = getIntent();
        String threadId = intent.getStringExtra("threadId");
        ArrayList<MixiPerson> members =
                intent.getParcelableArrayListExtra("threadMembers");
        // Asks other open timelines showing this thread to finish; an intent without a thread id
        // sends nothing.
        if (threadId != null) {
            Intent finishIntent = new Intent(
                    "jp.oblato.android.app.message.ui.MessageTimelineActivity.ACTION_FINISH_SAME_THREAD");
            finishIntent.putExtra("threadId", threadId);
            localBroadcastManager.sendBroadcast(finishIntent);
        }

        // After recreation the fragment manager restores the fragment, so it is looked up by tag
        // first and the branches below run only when none exists.
        timelineFragment = (MessageThreadFragment) getSupportFragmentManager()
                .findFragmentByTag("message_timeline_fragment");
        // Members in the intent let the fragment be added at once without a server lookup;
        // threadId may still be null here.
        if (timelineFragment == null && members != null) {
            Bundle args = new Bundle();
            args.putString("threadId", threadId);
            args.putParcelableArrayList("threadMembers", members);
            timelineFragment = new MessageThreadFragment();
            timelineFragment.setArguments(args);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content_frame, timelineFragment, "message_timeline_fragment");
            fragmentTransaction.commit();
        } else if (timelineFragment == null && threadId != null) {
            // スレッド情報をサーバーから取得する。
            // 通知のキャンセルを実行
            MixiNotification.MESSAGE.cancel(this);
            // The progress view is optional in the layout; onLoadFinished hides it again.
            View progress = findViewById(R.id.progress);
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
            Bundle args = PageFactory.bundleOf("threadId", threadId);
            // The bundle holds only the thread id, which onCreateLoader reads back.
            LoaderManager.getInstance(this).initLoader(R.id.loader_sub_thread_lookup, args, this);
        } else if (timelineFragment == null) {
            // いずれにも該当しない場合は MessageThreadActivity を開いて終了する。
            Intent threadIntent = new Intent(this, MessageThreadActivity.class);
            startActivity(threadIntent);
            finish();
        }
        // Registered on every path, including the fallback that already called finish, so
        // onDestroy can always unregister it.
        localBroadcastManager.registerReceiver(finishReceiver, new IntentFilter(
                "jp.oblato.android.app.message.ui.MessageTimelineActivity.ACTION_FINISH_SAME_THREAD"));
    }

    @Override
    public final Loader<MixiThreadLookup> onCreateLoader(int id, Bundle args) {
        // initLoader in onCreate always passes a bundle; a null one is rejected rather than
        // building a lookup without a thread id.
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }
        String threadId;
        threadId = args.getString("threadId");
        MessageApiClient.ThreadLookupParams.ThreadLookupParamsBuilder builder =
                MessageApiClient.ThreadLookupParams.getBuilder();
        builder.setThreadId(threadId);
        MessageApiClient.ThreadLookupParams params = new MessageApiClient.ThreadLookupParams(builder);
        // The loader gets the original args as well as the params built from them.
        return new LookupThreadLoader(this, params, args);
    }

    @Override
    protected final void onDestroy() {
        // Drops any fragment add still waiting in the queue before the activity goes away.
        timelineTracker.clearPending();
        localBroadcastManager.unregisterReceiver(finishReceiver);
        localBroadcastManager = null;
        super.onDestroy();
    }

    @Override
    public final void onLoadFinished(Loader<MixiThreadLookup> loader, MixiThreadLookup data) {
        // The loader is destroyed after its first result, so the same lookup is not delivered
        // again, for example after a configuration change.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        View progress = findViewById(R.id.progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        // A failed or empty lookup falls back to MessageThreadActivity, as onCreate does when no
        // thread id is given.
        if (data == null || data.getThread() == null) {
            Intent threadIntent = new Intent(this, MessageThreadActivity.class);
            startActivity(threadIntent);
            finish();
        } else {
            final String threadId = data.getThread().getThreadId();
            // Copied into an ArrayList because the fragment arguments take a parcelable ArrayList.
            final ArrayList<MixiPerson> members = new ArrayList<>(data.getThread().getMembers());
            // The add is queued instead of run here; addTimelineFragment itself skips the add when
            // a fragment already exists.
            timelineTracker.enqueue(() -> addTimelineFragment(MessageTimelineActivity.this, threadId, members), true);
        }
    }

    @Override
    public final void onLoaderReset(Loader<MixiThreadLookup> loader) {
        // NOP
    }

    /**
     * The fragment must already exist. It is called before the sheet's dismissSheet(), while
     * hideSheetAndUpdate calls the fragment after dismissSheet().
     */
    public static void hideSheetAndClear(MessageTimelineActivity activity) {
        activity.timelineFragment.pickPhoto();
        BottomSheetLayout bottomSheet = activity.findViewById(R.id.bottomsheet);
        bottomSheet.dismissSheet();
    }

    public static void hideSheetAndUpdate(MessageTimelineActivity activity) {
        BottomSheetLayout bottomSheet = activity.findViewById(R.id.bottomsheet);
        bottomSheet.dismissSheet();
        // timelineFragment is dereferenced without a check, so this needs the fragment to exist,
        // which is not yet the case while the thread lookup runs.
        activity.timelineFragment.showStampPicker();
    }

    @Override
    protected final void onPause() {
        timelineTracker.pause();
        super.onPause();
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        // Resumed after super.onResumeFragments(), when fragments are back in the resumed state,
        // and paused before super.onPause() in onPause.
        timelineTracker.resume();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Runs on every start, not only the first creation.
        UpdateCheckerService.updateDAU(this);
    }

    public static void addTimelineFragment(MessageTimelineActivity activity, String threadId,
            ArrayList<MixiPerson> members) {
        // Guards against adding a second fragment under the same tag.
        if (activity.timelineFragment == null) {
            Bundle args = new Bundle();
            args.putString("threadId", threadId);
            args.putParcelableArrayList("threadMembers", members);
            activity.timelineFragment = new MessageThreadFragment();
            activity.timelineFragment.setArguments(args);
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content_frame, activity.timelineFragment, "message_timeline_fragment");
            fragmentTransaction.commit();
        }
    }

    public final void showBottomSheet() {
        BottomSheetLayout mBottomSheetLayout = findViewById(R.id.bottomsheet);
        View mSheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet, mBottomSheetLayout, false);
        View editStamp = mSheetView.findViewById(R.id.togglebox_stamp);
        // The stamp toggle goes through hideSheetAndClear, which calls the fragment and then
        // closes the sheet.
        editStamp.setOnClickListener(v -> hideSheetAndClear(this));
        View editClear = mSheetView.findViewById(R.id.togglebox_clear);
        editClear.setOnClickListener(new ViewClickDispatcher(this, 16));
        // The clear toggle is hidden but keeps its space when neither the manager nor the intent
        // gives a thread id.
        editClear.setVisibility(getThreadId2(this) == null ? View.INVISIBLE : View.VISIBLE);
        mBottomSheetLayout.showWithSheetView(mSheetView);
    }
}
