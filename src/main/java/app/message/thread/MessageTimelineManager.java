/*
 * Keeps the state of one message thread screen and drives the loaders that fill it. Older pages go
 * into messages and newer arrivals go into latestMessages. Each fetched page is reversed, so both
 * lists run oldest first. A single multi-loader slot handles the initial load, the room load and
 * paging, with the request type stored on the loader. A separate find-messages loader handles
 * pull-to-refresh. initialize must run before any load call because it sets loaderManager and both
 * lists, and saveState writes back what initialize reads. The nested dialog fragments move a
 * thread to trash or leave it, then finish the activity with a reload result.
 */
package app.message.thread;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import app.api.loader.MultiLoader;
import app.content.PageFactory;
import app.message.loader.LeaveThreadLoader;
import app.message.loader.MessageRoomLoader;
import app.message.loader.MessageTimelineLoader;
import app.message.loader.TrashMessageLoader;
import app.myself.MyselfProvider;
import jp.oblato.R;
import jp.oblato.android.app.message.ui.MessageDialogFragment;
import jp.oblato.android.app.message.ui.MessageThreadFragment;
import jp.oblato.android.app.message.ui.MessageThreadViewModel;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.message.MixiFindMessages;
import jp.oblato.api.entity.message.MixiLeaveThread;
import jp.oblato.api.entity.message.MixiMessageTimelinePosition;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.message.MixiMoveToTrash;
import jp.oblato.entity.MixiPerson;

public class MessageTimelineManager extends ContextHelper
        implements LoaderManager.LoaderCallbacks<MultiLoader.ResultBundle> {

    /**
     * Bundle keys that saveState writes and initialize reads back when savedInstanceState is
     * non-null.
     */
    private static final String SAVED_INSTANCE_THREAD_ID = "jp.oblato.android.app.messageV2.MessageTimelineManager.SAVED_INSTANCE_THREAD_ID";
    private static final String SAVED_INSTANCE_THREAD_MEMBERS = "jp.oblato.android.app.messageV2.MessageTimelineManager.SAVED_INSTANCE_THREAD_MEMBERS";
    private static final String SAVED_INSTANCE_THREAD_IS_GROUP = "jp.oblato.android.app.messageV2.MessageTimelineManager.SAVED_INSTANCE_THREAD_IS_GROUP";
    /**
     * Page size passed to every timeline request. A room result with at least this many messages
     * is also treated as having more pages.
     */
    private static final int MESSAGE_FETCH_LIMIT = 20;

    /**
     * Receives load results. It is null after detachListener, so every callback checks it before
     * use.
     */
    private MessageThreadFragment listener;
    private String threadId;
    /**
     * Paged history, oldest first. The refresh callback treats its last element as the newest
     * message already fetched.
     */
    private ArrayList<MixiMessageV2> messages;
    /**
     * Messages newer than the paged history. The refresh callback keeps this list sorted by
     * createdAt through ordered insertion.
     */
    private ArrayList<MixiMessageV2> latestMessages;
    private LoaderManager loaderManager;
    private boolean hasMore;
    /**
     * Becomes true once, so setResultReload sets the activity result only the first time it is
     * called.
     */
    private boolean shouldReload;
    /**
     * Moves from INITIAL to ROOM when a room result is applied, and to TIMELINE when any timeline
     * result arrives. loadInitialPage uses this value to decide what to fetch next.
     */
    private int loadState = LOAD_STATE_INITIAL;

    /**
     * These values double as the requestType in load bundles and as the tag stored on the
     * multi-loader.
     */
    private static final int LOAD_STATE_INITIAL = 0;
    private static final int LOAD_STATE_ROOM = 1;
    private static final int LOAD_STATE_TIMELINE = 2;

    private ArrayList<MixiPerson> members;
    private boolean group;

    /**
     * Does nothing when there is no fragment manager or a dialog with the same tag is already
     * attached, so repeated calls never stack dialogs. The dialog type travels as its enum name
     * under "type".
     */
    public static void showMessageDialog(FragmentManager fm,
                                         MessageDialogFragment.DialogType type) {
        if (fm == null) {
            return;
        }
        if (fm.findFragmentByTag("MessageDialogFragment") instanceof MessageDialogFragment) {
            return;
        }

        MessageDialogFragment fragment = new MessageDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type.name());
        fragment.setArguments(bundle);

        fragment.show(fm, "MessageDialogFragment");
    }

    /**
     * Supplies the current user's person, which the room loader needs.
     */
    @Inject
    private MyselfProvider mMyselfHelper;
    /**
     * Refresh path: fetches the newest page with no position and merges into latestMessages only
     * the messages newer than the paged history.
     */
    private final LoaderManager.LoaderCallbacks<MixiFindMessages> findMessagesCallbacks = new LoaderManager.LoaderCallbacks<MixiFindMessages>() {
        @NonNull
        @Override
        public Loader<MixiFindMessages> onCreateLoader(int id, Bundle args) {
            return new MessageTimelineLoader(getContext2(), threadId, MESSAGE_FETCH_LIMIT, null, null, false);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<MixiFindMessages> loader, MixiFindMessages data) {
            // The loader is destroyed before the null check, so even a failed result clears it.
            // The next restartSearchLoader call then creates a new load instead of reusing this
            // finished one.
            loaderManager.destroyLoader(loader.getId());

            MixiFindMessages timeline = data;
            if (timeline == null) {
                return;
            }

            List<MixiMessageV2> newMessages = timeline.getMessages();
            // Reversed to oldest-first order, matching the lists this result is merged into.
            Collections.reverse(newMessages);

            // 取得済みのメッセージを削除
            long latestCreatedAt = messages.size() > 0
                    ? messages.get(messages.size() - 1).getCreatedAt()
                    : 0;

            // Drops anything not newer than the last paged message. For example, with a last
            // createdAt of 100, a page of [90,100,110,120] becomes [110,120]. When messages is
            // empty, the cutoff is 0.
            for (Iterator<MixiMessageV2> iterator = newMessages.iterator(); iterator.hasNext(); ) {
                MixiMessageV2 message = iterator.next();
                if (message.getCreatedAt() <= latestCreatedAt) {
                    iterator.remove();
                }
            }

            ArrayList<MixiMessageV2> latest = latestMessages;
            boolean isUpdated = true;

            if (!newMessages.isEmpty()) {
                if (latest.isEmpty()) {
                    latest.addAll(newMessages);
                } else {
                    // Drops entries equal to ones already held, so refetched messages are not
                    // duplicated.
                    newMessages.removeAll(latest);
                    if (!newMessages.isEmpty()) {
                        for (MixiMessageV2 message : newMessages) {
                            int pos = 0;
                            boolean inserted = false;

                            // Scans from the newest end for the last message not newer than this
                            // one and inserts right after it. For example, 110 into [105,115]
                            // lands at index 1, giving [105,110,115]. Equal timestamps go after
                            // existing ones, and a message older than everything goes to index 0.
                            for (int i = latest.size() - 1; i >= 0; --i) {
                                if (latest.get(i).getCreatedAt() <= message.getCreatedAt()) {
                                    pos = i + 1;
                                    inserted = true;
                                    break;
                                }
                            }

                            if (!inserted) {
                                pos = 0;
                            }
                            latest.add(pos, message);
                        }
                    } else {
                        isUpdated = false;
                    }
                }
            } else {
                isUpdated = false;
            }

            if (listener != null) {
                // Reports false when the fetch brought nothing new, so the screen can skip
                // redrawing.
                listener.onRefreshFinished(isUpdated);
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<MixiFindMessages> loader) {
        }
    };

    /**
     * Requests the page older than child. The result is prepended to messages in onLoadFinished.
     */
    public final void loadBefore(LoaderManager loaderManager, MixiMessageV2 child) {
        final MultiLoader loader = (MultiLoader) loaderManager.<MultiLoader.ResultBundle>getLoader(R.id.message_loader_multi_loader_all);
        // A multi-loader tagged TIMELINE means a page request is already pending, so a second one
        // is not queued.
        if (loader != null && (Integer) loader.getLoaderId() == LOAD_STATE_TIMELINE) {
            return;
        }

        Bundle query = new Bundle();
        query.putInt("requestType", LOAD_STATE_TIMELINE);
        query.putString("threadId", threadId);
        query.putInt("fetchLimit", MESSAGE_FETCH_LIMIT);
        query.putParcelable("beforeMessage",
                new MixiMessageTimelinePosition(child.getCreatedAt(), child.getMessageId()));

        // restartLoader replaces whatever the shared slot was running with this paging request.
        loaderManager.restartLoader(R.id.message_loader_multi_loader_all,
                query,
                MessageTimelineManager.this);
    }

    /**
     * 読み込み中でなければタイムラインの読み込みを開始する
     */
    public final void loadLatestMessages(LoaderManager loaderManager) {
        // If there is an ongoing query, do not initiate another one.
        Loader<MultiLoader.ResultBundle> prev = loaderManager.getLoader(R.id.message_loader_multi_loader_all);
        if (prev != null) {
            return;
        }

        // Issue a loader request
        Bundle query = new Bundle();
        // Request type ROOM enqueues only a timeline load, with no position. Its result therefore
        // clears both lists before the fresh page is stored.
        query.putInt("requestType", LOAD_STATE_ROOM);
        query.putString("threadId", threadId);
        query.putInt("fetchLimit", MESSAGE_FETCH_LIMIT);

        loaderManager.initLoader(R.id.message_loader_multi_loader_all,
                query,
                MessageTimelineManager.this);
    }

    /**
     * Needs both a thread id and the loader manager set by initialize. If a refresh is still
     * running, initLoader reuses it rather than starting another.
     */
    public final void restartSearchLoader() {
        if (threadId != null && loaderManager != null) {
            loaderManager.initLoader(R.id.message_loader_find_messages,
                    null,
                    findMessagesCallbacks);
        }
    }

    /**
     * Sends the reload flag back to the calling activity the first time only.
     */
    public final void setResultReload() {
        if (!shouldReload) {
            shouldReload = true;

            Intent result = new Intent();
            result.putExtra("shouldReload", shouldReload);
            getActivity().setResult(Activity.RESULT_OK, result);
        }
    }

    public final void setThreadId(String id) {
        threadId = id;
    }

    public final void setMembers(ArrayList<MixiPerson> list) {
        members = list;
    }

    /**
     * スレッドの取得中プログレスバーを操作する
     */
    public final void setProgressVisible(boolean show) {
        // The layout may be absent, in which case the call does nothing.
        FrameLayout layoutProgress = getActivity().findViewById(R.id.message_layout_progress);
        if (layoutProgress != null) {
            layoutProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 新規メッセージ取得中のプログレスバーを消す
     */
    public final void hideProgress() {
        ProgressBar viewProgress = getActivity().findViewById(R.id.message_progress_next_message);
        if (viewProgress != null) {
            viewProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Reports whether older pages remain, taken from the server's has-next value or forced true by
     * a full room page.
     */
    public final boolean getHasMore() {
        return hasMore;
    }

    public final ArrayList<MixiMessageV2> getLatestMessages() {
        return latestMessages;
    }

    public final ArrayList<MixiMessageV2> getMessages() {
        return messages;
    }

    public interface Host {
        void applyDraft(MessageRoomLoader.Result result);

        void onMessagesLoaded(Loader<MixiFindMessages> loader, MixiFindMessages findMessagesResult);

        void onRefreshFinished(boolean changed);

        void deleteMessage(MixiMessageV2 message);

        void openMemberPicker();

        void reloadMessages();

        void scheduleRefresh();

        void showStampPicker();
    }

    /**
     * Builds a multi-loader whose parts depend on requestType, through deliberate fall-through.
     * INITIAL queues the room loader and then the timeline loader. ROOM and TIMELINE queue only
     * the timeline loader. Any other value queues nothing. Every case tags the loader with
     * requestType, which loadBefore and isLoading read. initialize passes null args only when the
     * loader already exists, so no new loader is built in that case.
     */
    @Override
    public final
    @NonNull
    Loader<MultiLoader.ResultBundle> onCreateLoader(int id, Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }

        MultiLoader loader = new MultiLoader(getContext2());

        int requestType = args.getInt("requestType");
        switch (requestType) {
            case LOAD_STATE_INITIAL:
                loader.enqueue(R.id.message_loader_message_room,
                        new MessageRoomLoader(
                                getContext2(),
                                args.getString("threadId"),
                                mMyselfHelper.getPerson()));
                // Fall-through
            case LOAD_STATE_ROOM:
            case LOAD_STATE_TIMELINE:
                loader.enqueue(R.id.message_loader_message_timeline,
                        new MessageTimelineLoader(
                                getContext2(),
                                args.getString("threadId"),
                                args.getInt("fetchLimit"),
                                (MixiMessageTimelinePosition) args.getParcelable("afterMessage"),
                                (MixiMessageTimelinePosition) args.getParcelable("beforeMessage"), true));
                // Fall-through
            default:
                loader.setLoaderId(requestType);
                break;
        }
        return loader;
    }

    /**
     * Multi-loader bundles can arrive more than once as each part finishes. Results already marked
     * delivered are skipped, so each one is applied exactly once.
     */
    @Override
    public final void onLoadFinished(@NonNull Loader<MultiLoader.ResultBundle> loader, MultiLoader.ResultBundle data) {
        MultiLoader.ResultBundle bundle = data;
        if (bundle == null) {
            return;
        }

        // すべてのロード完了
        if (bundle.isComplete()) {
            // The shared slot is freed only after every part is done, so loadLatestMessages and
            // loadInitialPage can start a new request.
            loaderManager.destroyLoader(loader.getId());
        }

        for (MultiLoader.LoaderResult result : bundle.getResults()) {
            if (!result.isDelivered()) {
                int loaderId = result.getLoaderId();
                if (loaderId == R.id.message_loader_message_room) {
                    // ルームの取得
                    MessageRoomLoader.Result roomResult = (MessageRoomLoader.Result) result.getData();
                    // Applies a room result only once. A repeated delivery while already in ROOM
                    // state is ignored.
                    if (loadState != LOAD_STATE_ROOM) {
                        loadState = LOAD_STATE_ROOM;
                        // The room's message page seeds the history only when nothing is held yet,
                        // such as on a restored screen.
                        if (roomResult.findMessages != null && messages.isEmpty()) {
                            List<MixiMessageV2> findMessageList = roomResult.findMessages.getMessages();
                            Collections.reverse(findMessageList);
                            messages.addAll(findMessageList);
                            hasMore = roomResult.findMessages.getHasNext() != 0;
                        }

                        if (roomResult.messages != null && roomResult.messages.size() > 0) {
                            latestMessages.addAll(roomResult.messages);

                            // A full page of 20 new messages may leave a gap before the older
                            // history. In that case the older history is discarded and more pages
                            // are assumed.
                            if (roomResult.messages.size() >= MESSAGE_FETCH_LIMIT) {
                                // 取得件数が上限に達した場合は続きがあるものとして扱う
                                hasMore = true;
                                messages.clear();
                            }
                        }

                        if (listener != null) {
                            listener.applyDraft(roomResult);
                        }
                    }
                } else if (loaderId == R.id.message_loader_message_timeline) {
                    // タイムラインのロード完了
                    final Loader loader1 = result.getLoader();
                    MixiFindMessages timeline = (MixiFindMessages) result.getData();
                    // Set even when the result is null, so loadInitialPage will not start this
                    // load again.
                    loadState = LOAD_STATE_TIMELINE;
                    if (timeline != null) {
                        MessageTimelineLoader timelineLoader = (MessageTimelineLoader) loader1;
                        final boolean hasMorePosition =
                                timelineLoader.getToPosition() != null ||
                                        timelineLoader.getFromPosition() != null;

                        // 取得順を反転する
                        List<MixiMessageV2> newMessages = timeline.getMessages();
                        Collections.reverse(newMessages);

                        // A fetch with no position is a full reload, so both caches are reset
                        // before the new page is stored.
                        if (!hasMorePosition) {
                            // 位置指定のない取得ではキャッシュをクリアする
                            messages.clear();
                            latestMessages.clear();
                        }

                        // Older pages go in front. For example, [50,60] plus a fetched page
                        // reversed to [30,40] gives [30,40,50,60].
                        messages.addAll(0, newMessages);
                        hasMore = timeline.getHasNext() != 0;
                    }

                    if (listener != null) {
                        // Called even with a null result, so the screen can end its loading state.
                        listener.onMessagesLoaded(loader1, timeline);
                    }
                }
                result.markDelivered();
            }
        }
    }

    @Override
    public final void onLoaderReset(@NonNull Loader<MultiLoader.ResultBundle> loader) {
    }

    /**
     * Returns the profile image of the first member whose id matches. It returns null for a null
     * id, for no matching member, or for an image URL that java.net.URL rejects.
     */
    public final String getProfileImageUrl(String targetAccountId) {
        if (targetAccountId == null) {
            return null;
        }

        String url = null;
        for (MixiPerson person : members) {
            if (person.getId().equals(targetAccountId)) {
                try {
                    url = new URL(person.getProfileImage().getUrl()).toString();
                } catch (MalformedURLException e) {
                    // Ignore
                }
                break;
            }
        }

        return url;
    }

    public final String getThreadId() {
        return threadId;
    }

    public final ArrayList<MixiPerson> getMembers() {
        return members;
    }

    public final boolean isGroup() {
        return this.group;
    }

    /**
     * True only for a paging request from loadBefore, the only caller that tags the loader
     * TIMELINE.
     */
    public final boolean isLoading() {
        MultiLoader loader = (MultiLoader) loaderManager.<MultiLoader.ResultBundle>getLoader(R.id.message_loader_multi_loader_all);
        return loader != null && loader.getLoaderId() != null && (Integer) loader.getLoaderId() == LOAD_STATE_TIMELINE;
    }

    /**
     * Without a thread id there is nothing to delete or leave, so the screen is simply closed.
     * Otherwise the matching progress dialog is shown, and it performs the request itself.
     */
    public final void showDialog(MessageDialogFragment.DialogType type) {
        switch (type) {
            case DIALOG_TYPE_DELETE_THREAD:
                DeleteThreadDialogFragment deleteFragment;
                if (threadId == null) {
                    getActivity().finish();
                } else {
                    deleteFragment = new DeleteThreadDialogFragment();
                    Bundle bundle = PageFactory.bundleOf("threadId", threadId);
                    deleteFragment.setArguments(bundle);
                    deleteFragment
                            .show(((FragmentActivity) getActivity()).getSupportFragmentManager(),
                                    "DeleteThreadDialogFragment");
                }
                break;
            case DIALOG_TYPE_LEAVE_THREAD:
                LeaveThreadDialogFragment leaveFragment;
                if (threadId == null) {
                    getActivity().finish();
                } else {
                    leaveFragment = new LeaveThreadDialogFragment();
                    Bundle bundle = PageFactory.bundleOf("threadId", threadId);
                    leaveFragment.setArguments(bundle);
                    leaveFragment
                            .show(((FragmentActivity) getActivity()).getSupportFragmentManager(),
                                    "LeaveThreadDialogFragment");
                }
                break;
            default:
                break;
        }
    }

    /**
     * スレッドの初期化
     */
    public final void initialize(Bundle savedInstanceState,
                                 MessageThreadViewModel model,
                                 LoaderManager loaderManager,
                                 MessageThreadFragment listener,
                                 String threadId, ArrayList<MixiPerson> members) {
        // The listener is set first, so results delivered to the reattached loader reach the
        // current screen.
        this.listener = listener;

        // 前回初期化時のローダ処理を復元する
        this.loaderManager = loaderManager;
        // initLoader on an existing loader reuses it and points its callbacks at this instance. A
        // load started before recreation therefore still delivers its result here.
        Loader<MultiLoader.ResultBundle> prev = loaderManager.getLoader(R.id.message_loader_multi_loader_all);
        if (prev != null) {
            // 前のローダの結果を受け取る
            loaderManager.initLoader(R.id.message_loader_multi_loader_all, null, this);
        }

        // ViewModelからデータを復元
        this.messages = model.getThreadMessages().getValue();
        if (messages == null) {
            messages = new ArrayList<>();
        }
        this.latestMessages = model.getNewMessages().getValue();
        if (latestMessages == null) {
            latestMessages = new ArrayList<>();
        }

        // The view-model slots mirror saveState: getIsLoading holds hasMore, getIsSyncing holds
        // shouldReload, and getUnreadCount holds loadState.
        if (model.getIsLoading().getValue() != null) {
            this.hasMore = model.getIsLoading().getValue();
        } else {
            hasMore = false;
        }

        if (model.getIsSyncing().getValue() != null) {
            this.shouldReload = model.getIsSyncing().getValue();
        } else {
            shouldReload = false;
        }

        if (model.getUnreadCount().getValue() != null) {
            this.loadState = model.getUnreadCount().getValue();
        } else {
            loadState = 0;
        }

        if (savedInstanceState != null) {
            // 保存された状態から復元する
            this.threadId = savedInstanceState.getString(SAVED_INSTANCE_THREAD_ID);
            this.members = savedInstanceState.getParcelableArrayList(SAVED_INSTANCE_THREAD_MEMBERS);
            this.group = savedInstanceState.getBoolean(SAVED_INSTANCE_THREAD_IS_GROUP);

            // The recreated activity starts without a result, so the reload flag is set on it
            // again.
            Intent result = new Intent();
            result.putExtra("shouldReload", shouldReload);
            getActivity().setResult(Activity.RESULT_OK, result);
        } else {
            // 最初の表示時はこちら
            if (threadId != null) {
                this.threadId = threadId;
            }
            this.members = members;
            // 2人以上ならグループ
            if (members != null && members.size() >= 2) {
                this.group = true;
            }
        }
    }

    /**
     * Stops forwarding late loader results to a screen that is going away, and hides the progress
     * layout.
     */
    public final void detachListener() {
        this.listener = null;
        setProgressVisible(false);
    }

    /**
     * Identity fields go into the bundle, while the lists and flags go into the view model.
     * initialize reads both back in the same layout.
     */
    public final void saveState(Bundle savedInstanceState, MessageThreadViewModel model) {
        savedInstanceState.putString(SAVED_INSTANCE_THREAD_ID, threadId);
        savedInstanceState.putParcelableArrayList(SAVED_INSTANCE_THREAD_MEMBERS, members);
        savedInstanceState.putBoolean(SAVED_INSTANCE_THREAD_IS_GROUP, group);

        model.setThreadMessages(messages);
        model.setNewMessages(latestMessages);
        model.setIsLoading(hasMore);
        model.setIsSyncing(shouldReload);
        model.setUnreadCount(loadState);
    }

    /**
     * 初期ページの読み込みを始める
     *
     * @return ロードを開始したらtrue
     */
    public final boolean loadInitialPage(LoaderManager loaderManager) {
        // Returns false when there is no thread id, when no fetch is needed, or when the state is
        // TIMELINE. It returns true when a load has been started or is already running.
        if (this.threadId == null) {
            // 未初期化
            return false;
        }

        switch (this.loadState) {
            case LOAD_STATE_INITIAL:
                Loader<MultiLoader.ResultBundle> prev = loaderManager.getLoader(R.id.message_loader_multi_loader_all);
                // An existing multi-loader is left alone and still reported as started, because
                // its result will arrive through onLoadFinished.
                if (prev == null) {
                    Bundle query = new Bundle();
                    query.putInt("requestType", LOAD_STATE_INITIAL);
                    query.putString("threadId", this.threadId);
                    query.putInt("fetchLimit", MESSAGE_FETCH_LIMIT);

                    loaderManager.initLoader(R.id.message_loader_multi_loader_all,
                            query,
                            MessageTimelineManager.this);
                }
                return true;

            case LOAD_STATE_ROOM:
                // ルームの取得済み
                loadLatestMessages(loaderManager);
                return true;

            case LOAD_STATE_TIMELINE:
            default:
                return false;
        }
    }

    /**
     * Progress dialog that starts the trash request as soon as it is created. On success it
     * finishes the activity with a reload result. On failure it shows an error and dismisses
     * itself.
     */
    public static class DeleteThreadDialogFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<MixiMoveToTrash> {
        public static final int DEFAULT_VALUE = 0;

        /**
         * Used to post the dismissal so it runs after the loader callback returns.
         */
        private Handler handler;

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog cancels and removes the request, so a late result cannot
            // finish the activity.
            TrashMessageLoader loader = (TrashMessageLoader) LoaderManager
                    .getInstance(DeleteThreadDialogFragment.this)
                    .getLoader(R.id.message_loader_trash_message);
            if (loader != null) {
                loader.cancelLoad();
                LoaderManager
                        .getInstance(DeleteThreadDialogFragment.this)
                        .destroyLoader(R.id.message_loader_trash_message);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            handler = new Handler();
            Bundle args = new Bundle();
            args.putString("threadId", requireArguments().getString("threadId"));
            // initLoader reuses an existing request when the fragment is recreated, so the thread
            // is not trashed twice.
            LoaderManager.getInstance(this)
                    .initLoader(R.id.message_loader_trash_message,
                            args,
                            this);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getContext());
            dialog.setMessage(getString(R.string.request_progress_closing));
            // Back can cancel the dialog and abort the request, but a touch outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @NonNull
        @Override
        public Loader<MixiMoveToTrash> onCreateLoader(int id, Bundle args) {
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            }

            String threadId = args.getString("threadId");
            return new TrashMessageLoader(
                    requireActivity().getApplicationContext(),
                    threadId);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<MixiMoveToTrash> loader, MixiMoveToTrash data) {
            MixiMoveToTrash trash = data;

            LoaderManager
                    .getInstance(this)
                    .destroyLoader(loader.getId());

            // A null result is treated as a connection failure.
            if (trash == null) {
                Toast.makeText(getContext(), R.string.global_error_internet_connection_message, Toast.LENGTH_SHORT)
                        .show();
                // Posted rather than called directly, so the dismissal happens outside the loader
                // delivery. dismissAllowingStateLoss still works if state was already saved.
                handler.post(this::dismissAllowingStateLoss);
            } else {
                // Tells the calling screen to reload before this one closes.
                Intent result = new Intent();
                result.putExtra("shouldReload", true);
                requireActivity().setResult(Activity.RESULT_OK, result);
                requireActivity().finish();
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<MixiMoveToTrash> loader) {
        }
    }

    /**
     * Same flow as the trash dialog, but for leaving the thread through its own loader id.
     */
    public static class LeaveThreadDialogFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<MixiLeaveThread> {
        public static final int DEFAULT_VALUE = 0;

        private Handler handler;

        @Override
        public void onCancel(DialogInterface dialog) {
            LeaveThreadLoader loader = (LeaveThreadLoader) LoaderManager
                    .getInstance(LeaveThreadDialogFragment.this)
                    .getLoader(R.id.message_loader_leave_thread);
            if (loader != null) {
                // Aborts the leave request when the dialog is cancelled, so no result finishes the
                // activity.
                loader.cancelLoad();
                LoaderManager
                        .getInstance(LeaveThreadDialogFragment.this)
                        .destroyLoader(R.id.message_loader_leave_thread);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.handler = new Handler();
            Bundle args = new Bundle();
            args.putString("threadId", requireArguments().getString("threadId"));
            // The request starts in onCreate, keyed by the thread id the dialog was given.
            LoaderManager.getInstance(this)
                    .initLoader(R.id.message_loader_leave_thread,
                            args,
                            this);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getContext());
            dialog.setMessage(getString(R.string.request_progress_leave_dialog));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @NonNull
        @Override
        public Loader<MixiLeaveThread> onCreateLoader(int id, Bundle args) {
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            }

            String threadId = args.getString("threadId");
            return new LeaveThreadLoader(
                    requireActivity().getApplicationContext(),
                    threadId);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<MixiLeaveThread> loader, MixiLeaveThread data) {
            MixiLeaveThread leaveThread = data;

            LoaderManager
                    .getInstance(this)
                    .destroyLoader(loader.getId());

            if (leaveThread == null) {
                Toast.makeText(getContext(), R.string.global_error_internet_connection_message, Toast.LENGTH_SHORT)
                        .show();
                // Dismisses after the callback returns. A failure keeps the thread screen open.
                handler.post(this::dismissAllowingStateLoss);
            } else {
                // On success the activity closes with a reload flag for the caller.
                Intent result = new Intent();
                result.putExtra("shouldReload", true);
                requireActivity().setResult(Activity.RESULT_OK, result);
                requireActivity().finish();
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<MixiLeaveThread> loader) {
        }
    }
}
