/*
 * Drives one message thread screen. It joins earlier messages, latest messages and not-yet-sent
 * messages into one list, shows that list in a ListView, and reacts to callbacks from the injected
 * timeline, send, member and stamp helpers. onCreate wires those helpers to a shared
 * MessageThreadViewModel and this fragment's LoaderManager, and builds messageList.
 * onActivityCreated then binds the views and starts the first load, so views and adapter exist
 * only from that point. Sending, loading and member changes all end in updateList, and dialogs and
 * reloads are posted through a queue that follows onPause, onResume and onDestroy.
 */
package jp.oblato.android.app.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import jp.oblato.R;
import app.message.loader.MessageRoomLoader;
import app.message.loader.MessageTimelineLoader;
import jp.oblato.android.app.message.thread.MessageAddMemberHelper;
import jp.oblato.android.app.message.thread.MessageComposeHelper;
import jp.oblato.android.app.message.thread.MessageHeaderHelper;
import app.message.thread.MessageMuteChecker;
import app.message.thread.MessageTimelineManager;
import app.message.thread.StampCategorySheet;
import app.message.thread.ThreadNotifyController;
import jp.oblato.android.app.message.ui.entity.MixiConvertedMessageV2;
import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import app.myself.MyselfProvider;
import jp.oblato.android.app.photo.PhotoPermissionHelper;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import app.util.concat.ConcatenatedList;
import mainthread.queue.QueuedMainHandler;
import message.thread.MessageAdapter;
import message.thread.MessageOptionsDialog;
import message.thread.MessageOptionsDialog2;
import message.thread.ThreadItemClickListener;
import message.thread.ThreadLongClickListener;
import message.timeline.InteractiveMessageCache;
import message.timeline.PendingMessageManager;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.entity.message.MixiFindMessages;
import jp.oblato.api.entity.message.MixiInviteThread;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.message.MixiSendMessage;
import jp.oblato.api.entity.message.MixiStamp;
import jp.oblato.entity.MixiPerson;

/**
 * Implements four listener roles so that each helper calls back into this same instance; most of
 * these callbacks end by calling updateList.
 */
public class MessageThreadFragment extends jp.oblato.android.common.LoggingFragment
        implements MessageTimelineManager.Host,
        PendingMessageManager.MessageView,
        StampPagerAdapter.OnStampSelectedListener,
        MessageAddMemberHelper.Listener {
    /**
     * 入力欄 (EmojiEditText) からの結果
     */
    public static final int DEFAULT_REQUEST = 0;
    /**
     * 画像投稿
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * メンバーの招待
     */
    private static final int REQUEST_CODE_ADD_MEMBERS = 2;
    /**
     * Holds the thread id, the member list and the message lists that messageList is built from;
     * it is initialized in onCreate before any other use.
     */
    @Inject
    private MessageTimelineManager mTimelineManager;

    @Inject
    private MessageComposeHelper mMessageComposeHelper;

    @Inject
    private PhotoPermissionHelper mImageEditorHelper;

    @Inject
    private MessageMuteChecker mMessageOpenThreadHolder;

    @Inject
    private MessageAddMemberHelper mMessageAddMemberHelper;

    /**
     * Keeps the pending (queued or failed) messages; its list is the last part of messageList.
     */
    @Inject
    private PendingMessageManager mSendMessageManager;

    @Inject
    private MessageHeaderHelper mHeaderHelper;

    @Inject
    private StampCategorySheet mStampSelectionHelper;

    @Inject
    private ThreadNotifyController mTimelineMenuHelper;

    @Inject
    private MyselfProvider mMyselfHelper;

    /**
     * Last picked image, passed back to the picker as the initial selection; onSaveInstanceState
     * stores it in viewModel and onCreate reads it back, so it survives recreation.
     */
    private Uri pendingImageUri;

    private LinearLayout emptyView;

    private ListView listView;

    private MessageAdapter messageAdapter;

    /**
     * Three lists joined in this order: older messages, latest messages, pending messages. Code
     * here changes those lists, never messageList itself, and then calls updateList so the adapter
     * redraws.
     */
    private ConcatenatedList<MixiMessageV2> messageList;

    private View progressView;

    /**
     * Dialog shows, reloads and search restarts go through this queue; it is paused in onPause,
     * resumed in onResume and cleared in onDestroy.
     */
    private final QueuedMainHandler taskQueue = new QueuedMainHandler();

    private MessageThreadViewModel viewModel;

    public MessageThreadFragment() {
        UUID.randomUUID().toString();
    }

    /**
     * Only a MixiPreMessageV2 whose status equals 2 opens the retry dialog; any other row,
     * including every sent message, is ignored.
     */
    public static void onMessageClicked(MessageThreadFragment fragment,
            AdapterView parent, int position) {
        MixiMessageV2 selectedMessage = (MixiMessageV2) parent.getItemAtPosition(position);
        if (!(selectedMessage instanceof MixiPreMessageV2)) {
            return;
        }
        MixiPreMessageV2 preMessage = (MixiPreMessageV2) selectedMessage;
        if (preMessage.getStatus() != 2) {
            return;
        }
        fragment.taskQueue.enqueue(() -> {
            // Shows at most one retry dialog, looked up by the tag it is shown under.
            FragmentManager fragmentManager = fragment.getFragmentManager();
            // getFragmentManager returns null once the fragment is detached, so a task that runs
            // late then does nothing.
            if (fragmentManager != null && fragmentManager.findFragmentByTag("RetrySendMessageDialog") == null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("preMessage", preMessage);
                MessageOptionsDialog2 dialog = new MessageOptionsDialog2();
                dialog.setArguments(bundle);
                dialog.show(fragmentManager, "RetrySendMessageDialog");
            }
        }, false);
    }

    public static void showDeleteThreadDialog(MessageThreadFragment fragment) {
        MessageTimelineManager.showMessageDialog(fragment.getFragmentManager(),
                MessageDialogFragment.DialogType.DIALOG_TYPE_DELETE_THREAD);
    }

    /**
     * Returns true only when a message exists at that position and MessageOptionsDialog builds at
     * least one option for it and the current user; the result tells the caller whether a dialog
     * was queued.
     */
    public static boolean onMessageLongClicked(MessageThreadFragment fragment, int position) {
        MixiMessageV2 selectedMessage = (MixiMessageV2) fragment.listView.getItemAtPosition(position);
        // The profile must be non-null here; its id is passed to buildOptions and to the dialog so
        // options can depend on whether the message is the user's own.
        String myselfId = fragment.mMyselfHelper.getProfile().getId();
        boolean canShowDialog = selectedMessage != null && MessageOptionsDialog.buildOptions(fragment.getContext(), selectedMessage, myselfId).size() > 0;
        if (canShowDialog) {
            fragment.taskQueue.enqueue(() -> {
                FragmentManager fragmentManager = fragment.getFragmentManager();
                if (fragmentManager != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("mixiMessageV2", selectedMessage);
                    bundle.putString("myselfId", myselfId);
                    MessageOptionsDialog messageOptionsDialog = new MessageOptionsDialog();
                    messageOptionsDialog.setArguments(bundle);
                    messageOptionsDialog.show(fragmentManager, "MessageActionDialogFragment");
                }
            }, false);
        }
        return canShowDialog;
    }

    public static void showLeaveThreadDialog(MessageThreadFragment fragment) {
        MessageTimelineManager.showMessageDialog(fragment.getFragmentManager(), MessageDialogFragment.DialogType.DIALOG_TYPE_LEAVE_THREAD);
    }

    /**
     * List のデータをアプデートする
     *
     * @param positionOffset アップデート後にスクロールする位置のオフセット
     * @param keepScroll     スクロールの状態を維持する場合は true を指定
     */
    private void updateList(int positionOffset, boolean keepScroll) {
        // Both are set up in onCreate and onActivityCreated; before then there is nothing to
        // refresh.
        if (messageList == null || messageAdapter == null) {
            return;
        }

        // Records the first visible row and that row's top and bottom edges before the data
        // changes, so the same content can be kept on screen after rows are inserted above it.
        int scrollPosition = listView.getFirstVisiblePosition();
        int scrollTop = 0;
        int scrollBottom = 0;
        View focusedView = listView.getChildCount() > 0 ? listView.getChildAt(0) : null;
        if (focusedView != null) {
            scrollBottom = focusedView.getBottom();
            scrollTop = focusedView.getTop();
        }

        messageAdapter.notifyDataSetChanged();

        // With keepScroll, positionOffset rows were added above, so the selection moves down by
        // that count. Example: first visible row 5 with its top at -12 px and 20 rows loaded gives
        // row 25 at -12. When row 0 was first visible, the code targets offset + 1 at row 0's
        // bottom edge instead: with offset 20, row 21 is placed where row 0 ended.
        if (keepScroll) {
            if (scrollPosition == 0) {
                listView.setSelectionFromTop(scrollPosition + positionOffset + 1,
                        scrollBottom);
            } else {
                listView.setSelectionFromTop(scrollPosition + positionOffset,
                        scrollTop);
            }
        }

        if (messageList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three layouts. A group thread shows the member-count header, bound to the
     * members and opening group info on tap. A one-to-one thread with at least one member shows a
     * title built from the first member's name. Any other case hides both. Before a view exists
     * the method does nothing.
     */
    private void updateHeader() {
        View view = getView();
        if (view == null) {
            return;
        }
        View header = view.findViewById(R.id.header);
        TextView title = (TextView) view.findViewById(R.id.title);
        if (mTimelineManager.isGroup()) {
            title.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.member_count)).setText(getString(R.string.message_threads_member_count,
                    mTimelineManager.getMembers().size()
            ));
            header.setVisibility(View.VISIBLE);
            header.setOnClickListener(v -> openGroupInfo(this));
            mHeaderHelper.bind(header, mTimelineManager.getMembers());
        } else if (mTimelineManager.getMembers() != null
                && !mTimelineManager.getMembers().isEmpty()) {
            title.setVisibility(View.VISIBLE);
            header.setVisibility(View.GONE);
            title.setText(getString(R.string.message_thread_personal_with_template,
                    mTimelineManager.getMembers().get(0).getDisplayName()
            ));
        } else {
            header.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the thread id and members to the group info screen; its result comes back under
     * REQUEST_CODE_ADD_MEMBERS in onActivityResult.
     */
    public static void openGroupInfo(MessageThreadFragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), MessageGroupInfoActivity.class);
        intent.putExtra("threadId", fragment.mTimelineManager.getThreadId());
        intent.putParcelableArrayListExtra("threadMembers",
                fragment.mTimelineManager.getMembers()
        );
        fragment.startActivityForResult(intent, REQUEST_CODE_ADD_MEMBERS);
    }

    /**
     * Replaces the member list with the invited members, reloads the latest messages and the
     * header, and then sets the activity result to OK with shouldReload. The reload runs even if
     * the activity is already gone; only setResult is skipped.
     */
    @Override
    public final void onInvited(MixiInviteThread inviteThread) {
        mTimelineManager.setMembers((ArrayList) inviteThread.getInvitedMembers());
        mTimelineManager.loadLatestMessages(LoaderManager.getInstance(this));
        updateHeader();
        Intent intent = new Intent();
        intent.putExtra("shouldReload", true);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public final void deleteMessage(MixiMessageV2 message) {
        // Handled only by reloading the timeline from before the given message through loadBefore.
        mTimelineManager.loadBefore(LoaderManager.getInstance(this), message);
    }

    /**
     * Passes the current members and whether a thread id exists. The picker answers under the same
     * request code as group info, so one onActivityResult branch handles both.
     */
    @Override
    public final void openMemberPicker() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = MessageUserPickerActivity.createIntent(activity,
                mTimelineManager.getMembers(),
                !TextUtils.isEmpty(mTimelineManager.getThreadId())
        );
        MessageThreadFragment.this.startActivityForResult(intent, REQUEST_CODE_ADD_MEMBERS);
    }

    @Override
    public final void reloadMessages() {
        taskQueue.enqueue(() -> mTimelineManager.loadLatestMessages(LoaderManager.getInstance(this)), false);
    }

    @Override
    public final void scheduleRefresh() {
        taskQueue.enqueue(mTimelineManager::restartSearchLoader, false);
    }

    /**
     * A null result counts as a failed send and only shows a toast. On success the returned
     * message is converted and inserted into the latest list in created-at order. updateList runs
     * in both cases.
     */
    @Override
    public final void onMessageSent(MixiSendMessage sendResult) {
        if (sendResult == null) {
            Toast.makeText(getActivity(), R.string.failed_to_send, Toast.LENGTH_SHORT).show();
        } else {
            mTimelineManager.setResultReload();
            List<MixiMessageV2> messages = mTimelineManager.getLatestMessages();
            MixiMessageV2 newMessage = MixiConvertedMessageV2.fromSendMessage(sendResult);
            int targetPosition = messages.size();
            long newTimestamp = newMessage.getCreatedAt();
            // A created-at value of 0 skips the ordering, and the message is simply appended.
            if (newTimestamp == 0) {
                messages.add(newMessage);
            } else {
                // 末尾から作成日時の新しいメッセージを飛ばして挿入位置を決める
                for (int index = messages.size() - 1; index >= 0; index--) {
                    long timestamp = messages.get(index).getCreatedAt();
                    if (timestamp > newTimestamp) {
                        targetPosition--;
                    } else {
                        break;
                    }
                }
                // No newer message was found, so the message goes at the end.
                if (targetPosition == messages.size()) {
                    messages.add(newMessage);
                } else {
                    messages.add(targetPosition, newMessage);
                }
            }
            // The first send to a new conversation adopts the thread id from the server, loads
            // that thread, marks it open and fetches its notify setting. Once a thread id exists,
            // later sends only restart the search loader.
            if (mTimelineManager.getThreadId() == null) {
                mTimelineManager.setThreadId(sendResult.getThreadId());
                mTimelineManager.loadLatestMessages(LoaderManager.getInstance(this));
                mMessageOpenThreadHolder.openThread(mTimelineManager.getThreadId());
                mTimelineMenuHelper.loadThreadNotifySetting();
            } else {
                mTimelineManager.restartSearchLoader();
            }
        }
        updateList(0, false);
    }

    /**
     * Merges a cached room result. Its pre-messages are added to the pending list, and the spinner
     * is hidden as soon as there is anything to show. A saved draft fills the input only while the
     * input is still empty, so text the user has typed is kept.
     */
    @Override
    public final void applyDraft(MessageRoomLoader.Result result) {
        if (!result.preMessages.isEmpty()) {
            mSendMessageManager.getPendingMessages().addAll(result.preMessages);
        }
        if (result.findMessages != null || !result.preMessages.isEmpty()) {
            mTimelineManager.setProgressVisible(false);
            updateList(0, false);
        }
        if (result.draft != null && getView() != null) {
            EditText editText = (EditText) getView().findViewById(R.id.edit_text);
            if (editText.getText().length() == 0) {
                editText.setText(result.draft);
            }
        }
    }

    @Override
    public final void onMessagesLoaded(Loader<MixiFindMessages> loader,
            MixiFindMessages findMessagesResult) {
        // positionChanged is true when the loader had a from or a to position set; the list then
        // keeps its scroll, offset by the number of messages returned.
        MessageTimelineLoader timelineLoader = (MessageTimelineLoader) loader;
        boolean positionChanged = timelineLoader.getToPosition() != null || timelineLoader
                .getFromPosition() != null;
        mTimelineManager.setProgressVisible(false);
        mTimelineManager.hideProgress();
        if (findMessagesResult == null) {
            Toast.makeText(
                    getActivity(), R.string.failed_to_load_messages,
                    Toast.LENGTH_SHORT
            ).show();
        } else if (messageList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Only for a load without from or to position, and only with pending messages present,
            // are failed messages dropped and queued ones for this thread deleted.
            if (!positionChanged && !mSendMessageManager.getPendingMessages().isEmpty()) {
                mSendMessageManager.removeFailedMessages();
                mSendMessageManager.deleteQueuedByThread(mTimelineManager.getThreadId());
            }
            updateList(findMessagesResult.getMessages().size(),
                    positionChanged
            );
        }
        // The notify setting is fetched after a load only while none is held yet.
        if (mTimelineMenuHelper.getThreadNotifySetting() == null) {
            mTimelineMenuHelper.loadThreadNotifySetting();
        }
    }

    @Override
    public final void onRefreshFinished(boolean changed) {
        if (!changed) {
            return;
        }
        updateList(0, false);
    }

    @Override
    public final void cancelPreMessage(MixiPreMessageV2 message) {
        mSendMessageManager.removeMessage(message);
        updateList(0, false);
    }

    /**
     * Opens the picker with the last picked image as the initial selection; the answer arrives
     * under REQUEST_CODE_PICK_IMAGE.
     */
    public final void pickPhoto() {
        ArrayList<Uri> uris = new ArrayList<>();
        if (pendingImageUri != null) {
            uris.add(pendingImageUri);
        }
        PhotoPickerActivity.startForResult(this, REQUEST_CODE_PICK_IMAGE, 1, uris);
    }

    @Override
    public final void showStampPicker() {
        mStampSelectionHelper.showSheet();
    }

    @Override
    public final void retryPreMessage(MixiPreMessageV2 message) {
        mSendMessageManager.retryMessage(message);
        updateList(0, false);
    }

    /**
     * Without a thread id the message starts a conversation. It goes to one user when exactly one
     * member is listed, otherwise to every member id, so members must be non-null here. With a
     * thread id it goes to that thread. Callers here pass at most one of text, image and stamp,
     * and the rest are null.
     */
    @Override
    public final void sendMessage(String text, Uri imageUri, MixiStamp stamp) {
        if (mTimelineManager.getThreadId() == null) {
            ArrayList<MixiPerson> members = mTimelineManager.getMembers();
            if (members.size() == 1) {
                mSendMessageManager.sendToUser(members.get(0).getId(), text, imageUri,
                        stamp
                );
            } else {
                ArrayList<String> userIds = new ArrayList(members.size());
                for (MixiPerson member : members) {
                    userIds.add(member.getId());
                }
                mSendMessageManager.sendToUsers(userIds, text, imageUri, stamp);
            }
        } else {
            mSendMessageManager.sendToThread(mTimelineManager.getThreadId(),
                    text, imageUri, stamp
            );
        }
        updateList(0, false);
    }

    @Override
    public final void onStampSelected(MixiStamp stamp) {
        // The stamp is sent on its own, with no text or image, before the sheet is closed.
        sendMessage(null, null, stamp);
        mStampSelectionHelper.closeSheet();
    }

    /**
     * Depends on onCreate having created viewModel and messageList. The adapter is built over
     * messageList, so it shows whatever the three joined lists hold.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mStampSelectionHelper.attach(viewModel, getFragmentManager(), LoaderManager
                .getInstance(this));
        listView = (ListView) requireView().findViewById(R.id.list_view);
        emptyView = (LinearLayout) requireView().findViewById(R.id.empty_view);
        progressView = requireView().findViewById(R.id.progress_container);
        messageAdapter = new MessageAdapter(getActivity(), messageList);
        listView.setAdapter(messageAdapter);
        listView.setLongClickable(true);
        listView.setOnItemLongClickListener(new ThreadLongClickListener(
                this));
        listView.setOnItemClickListener(new ThreadItemClickListener(this));

        // The progress spinner is shown only when loadInitialPage returns true.
        if (mTimelineManager.loadInitialPage(LoaderManager.getInstance(this))) {
            mTimelineManager.setProgressVisible(true);
        }
        mMessageComposeHelper.attach(this);
        updateHeader();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Handles results from both the member picker and group info.
            case REQUEST_CODE_ADD_MEMBERS:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                ArrayList<MixiPerson> newMembers = data.getParcelableArrayListExtra("checkedPersons");
                // For an existing thread the helper adds the members through its own call. For a
                // new conversation the members are kept only locally, and sendMessage uses them
                // when the first message creates the thread.
                if (mTimelineManager.getThreadId() != null) {
                    mMessageAddMemberHelper.addMembers(mTimelineManager.getThreadId(), newMembers);
                } else {
                    // Drops people already in the list, using MixiPerson equality. Example:
                    // members [A] and picked [A, B] leave [B], so only B is appended. If nothing
                    // is left, the header is not redrawn.
                    newMembers.removeAll(mTimelineManager.getMembers());
                    if (newMembers.isEmpty()) {
                        break;
                    }
                    for (MixiPerson newMember : newMembers) {
                        mTimelineManager.getMembers().add(newMember);
                    }
                    updateHeader();
                }
                break;
            case DEFAULT_REQUEST:
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Hands the result of full-screen editing back to the input field found in the
                // activity.
                EmojiEditText emojiEditText = (EmojiEditText) activity.findViewById(R.id.edit_text);
                emojiEditText.restoreFromFullscreen(resultCode, data);
                break;

            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }

                ArrayList<Uri> removedUris = data.getParcelableArrayListExtra("removedUris");
                // When the picker reports exactly one removed URI, the pending image is cleared. A
                // returned EXTRA_STREAM URI then becomes the pending image and is sent at once.
                if (removedUris != null && removedUris.size() == 1) {
                    pendingImageUri = null;
                }

                Uri uri = data.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri == null) {
                    return;
                }

                pendingImageUri = uri;
                sendMessage(null, uri, null);
                break;

            // With RESULT_OK this code sends with text, image and stamp all null.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    sendMessage(null, null, null);
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Order matters here. viewModel must exist before the helpers attach to it, and
        // mTimelineManager.initialize must run before its lists are read into messageList. The
        // arguments must exist; threadId may be absent, which means a new conversation.
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(MessageThreadViewModel.class);

        mTimelineManager.initialize(savedInstanceState, viewModel, LoaderManager.getInstance(this), this,
                requireArguments().getString("threadId"), requireArguments()
                        .getParcelableArrayList("threadMembers")
        );
        mMessageAddMemberHelper.attach(
                LoaderManager.getInstance(this),
                this
        );
        mTimelineMenuHelper.attach(viewModel, LoaderManager.getInstance(this), this);
        mSendMessageManager.attach(viewModel, this);
        // This order (older, latest, pending) makes pending messages appear after all loaded ones.
        messageList = new ConcatenatedList();
        messageList.addList(mTimelineManager.getMessages());
        messageList.addList(mTimelineManager.getLatestMessages());
        messageList.addList(mSendMessageManager.getPendingMessages());
        pendingImageUri = viewModel.getImageUri().getValue();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.message_thread, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu and onPrepareOptionsMenu would not be called.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.message_thread, container, false);
    }

    @Override
    public final void onDestroy() {
        // Queued tasks are dropped first, so none of them runs after the helpers detach.
        taskQueue.clearPending();
        mTimelineManager.detachListener();
        mMessageAddMemberHelper.detach();
        mTimelineMenuHelper.detach();
        mSendMessageManager.detach();
        mStampSelectionHelper.detach();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // The draft is read while the view still exists, before super.onDestroyView. It is saved
        // with the thread id and latest messages, and applyDraft can later restore it.
        String draft = getView() != null ? ((EditText) getView().findViewById(R.id
                .edit_text)).getText().toString() : null;
        InteractiveMessageCache.saveInBackground(mTimelineManager.getThreadId(),
                mTimelineManager.getLatestMessages(), draft, getActivity()
        );
        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Leave and delete go through the queue, like the other dialogs of this screen.
        if (item.getItemId() == R.id.MenuItemLeave) {
            taskQueue.enqueue(() -> showLeaveThreadDialog(this), false);
            return true;
        }
        if (item.getItemId() == R.id.MenuItemMessageDelete) {
            taskQueue.enqueue(() -> showDeleteThreadDialog(this), false);
            return true;
        }
        return mTimelineMenuHelper.handleMenuItem(item);
    }

    @Override
    public final void onPause() {
        // Queued tasks posted after this point wait until onResume resumes the queue.
        taskQueue.pause();
        super.onPause();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        mTimelineMenuHelper.prepareMenu(menu, mTimelineManager.isGroup());
    }

    @Override
    public final void onResume() {
        super.onResume();
        mMessageComposeHelper.resume();
        taskQueue.resume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each helper writes its state into viewModel, along with pendingImageUri; only the
        // timeline manager also gets outState.
        mTimelineManager.saveState(outState, viewModel);
        mTimelineMenuHelper.applySetting(viewModel);
        mSendMessageManager.bindView(viewModel);
        mStampSelectionHelper.applyCategories(viewModel);
        viewModel.setImageUri(pendingImageUri);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The thread is marked open while the screen is started and closed again in onStop, with
        // the same thread id.
        mMessageOpenThreadHolder.openThread(mTimelineManager.getThreadId());
        mMessageComposeHelper.start(this);
    }

    @Override
    public final void onStop() {
        mMessageComposeHelper.stop();
        mMessageOpenThreadHolder.closeThread(mTimelineManager.getThreadId());
        super.onStop();
    }
}
