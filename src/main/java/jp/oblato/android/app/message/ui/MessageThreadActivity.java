/*
 * Hosts the message thread list and keeps the unread message state cleared while it is shown. On
 * creation it adds the list fragment by tag unless one was restored, then clears the unread state.
 * A notification that reuses the activity goes through onNewIntent, which clears the state again
 * and reloads the list. Options menu creation and selection are delegated to ThreadMenuHelper, and
 * the unread counter is released in onDestroy.
 */
package jp.oblato.android.app.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import javax.inject.Inject;

import app.log.LogHelper;
import messagehelper.ThreadMenuHelper;
import app.notification.status.MessageStatus;

import jp.oblato.android.R;
import jp.oblato.android.client.InboxMarker;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.service.UpdateCheckerService;

import message.thread.ThreadListFragment;

public class MessageThreadActivity extends BaseActivity {

    @Inject
    private ThreadMenuHelper mThreadMenuHelper;

    @Inject
    private AnalyticsTracker mAnalysisHelper;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    @Inject
    private LogHelper mLogHelper;

    private ThreadListFragment threadListFragment;
    private MessageStatus unreadCounter;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_thread_list);

        // ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        FragmentManager fm = getSupportFragmentManager();
        threadListFragment =
                (ThreadListFragment) fm.findFragmentByTag("message_thread_list_fragment");
        if (threadListFragment == null) {
            threadListFragment = new ThreadListFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.thread_list_container, threadListFragment,
                    "message_thread_list_fragment");
            ft.commit();
        }

        // The counter must exist before refreshUnreadStatus runs, because that method writes to
        // it.
        unreadCounter = new MessageStatus(this);
        refreshUnreadStatus();
        // 通知から開かれたときだけ記録される (作り直しでは記録しない)
        if (savedInstanceState == null) {
            mLogHelper.handleIntent(getIntent());
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        mThreadMenuHelper.createOptionsMenu(menu);
        return true;
    }

    @Override
    protected final void onDestroy() {
        // The counter is null if onCreate never reached its creation, and this check avoids
        // calling destroy on null.
        if (unreadCounter != null) {
            unreadCounter.destroy();
        }
        super.onDestroy();
    }

    /**
     * A reused activity logs the open of the notification that brought it up, clears the unread
     * state again and reloads the thread list, marking it as refreshing first.
     */
    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // LogHelper は画面の intent を読むので、通知の intent に差し替えてから記録する
        setIntent(intent);
        mLogHelper.handleIntent(intent);

        refreshUnreadStatus();
        if (threadListFragment != null) {
            threadListFragment.setRefreshing(true);
            threadListFragment.reloadThreads();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // A selection the helper handles stops here; any other selection falls through to the
        // default handling.
        return mThreadMenuHelper.handleOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onStart() {
        super.onStart();

        // This runs on every start, including a return from another screen, not only on creation.
        UpdateCheckerService.updateDAU(this);
    }

    /**
     * Clears the unread state in three places: it cancels the MESSAGE notification, marks the
     * inbox read through InboxMarker and resets the "messageUnread" count to zero. Both onCreate
     * and onNewIntent call it.
     */
    public final void refreshUnreadStatus() {
        // 未読件数の通知をクリア
        MixiNotification.MESSAGE.cancel(this);
        new InboxMarker(getApplicationContext()).markInboxRead();
        unreadCounter.setCount(0, "messageUnread");
    }
}
