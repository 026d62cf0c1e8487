/*
 * Uploads one post item per intent on a worker thread, with foreground notifications for waiting,
 * progress and outcome. onHandleIntent picks a PostUploadHandler through the Processor table and
 * blocks on networkLatch until connectivityReceiver reports a connection. It then calls doUpload
 * and maps the integer result to a completion notice, a not-uploaded notice or a re-sent intent
 * for another attempt. The outcome goes to an optional ResultReceiver and to a local
 * postTaskComplete broadcast. cancelReceiver reaches the running upload through the shared
 * uploadThread and processorRef fields, and only photo uploads can be cancelled.
 */
package jp.oblato.android.service;

import compat.ComponentCompat;
import compat.NotificationJobCompat;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import service.InjectableIntentService;
import jp.oblato.android.R;
import jp.oblato.android.app.community.event.ActionRunnable;
import jp.oblato.android.common.CancelConfirmationActivity;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.notification.MixiNotification.NotificationParams;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.BbsCommentPostItem;
import jp.oblato.android.uploader.entity.CalendarPostItem;
import jp.oblato.android.uploader.entity.CheckinPostItem;
import jp.oblato.android.uploader.entity.CheckCommentPostItem;
import jp.oblato.android.uploader.entity.CheckPostItem;
import jp.oblato.android.uploader.entity.CommunicationCommentPostItem;
import jp.oblato.android.uploader.entity.CreateCommuVoicePostItem;
import jp.oblato.android.uploader.entity.CreateEnquetePostItem;
import jp.oblato.android.uploader.entity.CreateEventPostItem;
import jp.oblato.android.uploader.entity.CreateTopicPostItem;
import jp.oblato.android.uploader.entity.DiaryPostItem;
import jp.oblato.android.uploader.entity.FriendInvitationPostItem;
import jp.oblato.android.uploader.entity.FriendRequestPostItem;
import jp.oblato.android.uploader.entity.IntroductionPostItem;
import jp.oblato.android.uploader.entity.MessagePostItem;
import jp.oblato.android.uploader.entity.PhotoAlbumCommentPostItem;
import jp.oblato.android.uploader.entity.PhotoCommentPostItem;
import jp.oblato.android.uploader.entity.PhotoPostItem;
import jp.oblato.android.uploader.entity.ProfileImagePostItem;
import jp.oblato.android.uploader.entity.ReviewCommentPostItem;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.android.uploader.entity.ViewCommunityBgDeleteItem;
import jp.oblato.android.uploader.entity.ViewCommunityBgPostItem;
import jp.oblato.android.uploader.entity.ViewEventBackgroundPostItem;
import jp.oblato.android.uploader.entity.VoiceCommentPostItem;
import jp.oblato.android.uploader.entity.VoicePostItem;
import jp.oblato.android.uploader.entity.WallPostItem;
import jp.oblato.api.entity.person.MixiPersonCompat;
import broadcast.BroadcastHelper;
import app.myself.MyselfProvider;
import app.uploader.CalendarPostUploader;
import app.uploader.CheckPostUploader;
import app.uploader.CheckinPostUploader;
import app.uploader.CommentUploadHandler;
import app.uploader.CommentUploadTask;
import app.uploader.CreateTopicUploader;
import app.uploader.DiaryPostUploader;
import app.uploader.EnquetePostUploader;
import app.uploader.EventPostUploader;
import app.uploader.FriendInvitationUploader;
import app.uploader.FriendRequestUploader;
import app.uploader.IntroductionUploader;
import app.uploader.MessageUploader;
import app.uploader.PhotoUploadTask;
import app.uploader.PostUploadHandler;
import app.uploader.ProfileImageUploadTask;
import app.uploader.VoicePostUploader;
import app.uploader.ViewEventUploadTask;
import app.uploader.VoiceUploadTask;
import app.uploader.WallPostUploadTask;

/**
 * アップロード処理を非同期で実行する Service。
 */
public final class QueuedUploaderService extends InjectableIntentService {

    public static final int NO_FLAGS = 0;

    /**
     * Created in onCreate on the service's main thread; the notification cancel and the
     * ActionRunnable fallback are posted through it.
     */
    private volatile Handler handler;
    /**
     * The thread currently inside onHandleIntent, or null between intents; interruptUploading
     * interrupts it to break a network wait or an upload.
     */
    private volatile Thread uploadThread;
    /**
     * Created by the worker thread before it checks the connection, so a connection arriving in
     * between still releases it. The connectivity receiver counts it down from the main thread.
     */
    private transient volatile CountDownLatch networkLatch = null;
    /**
     * Latest connectivity state, written by onCreate and connectivityReceiver and read by the
     * worker before it decides to wait.
     */
    private volatile boolean networkConnected;
    /**
     * The handler for the item being uploaded, held weakly; canCancel and interruptUploading act
     * only while it resolves to a PhotoUploadTask.
     */
    private WeakReference<PostUploadHandler> processorRef;

    private BroadcastHelper localBroadcastManager;

    private MyselfProvider myselfHelper;

    /**
     * ネットワークの接続状態が切り換わった際に呼び出される {@link BroadcastReceiver}。
     * 接続状態をフィールドに保持する。接続状態に変化があった場合はロックを解除する。
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent receivedIntent) {
            // Only a change of state is acted on, so repeated broadcasts for the same state do
            // nothing.
            final boolean oldNetworkedConnected = networkConnected;
            final ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                networkConnected = networkInfo.isConnected();
            } else {
                networkConnected = false;
            }
            if (oldNetworkedConnected != networkConnected) {
                // A change to disconnected also reaches here, but unlock releases the latch only
                // for a connection.
                unlock(networkConnected);
            }
        }
    };

    /**
     * 中断イベントを受け取る {@link BroadcastReceiver}。
     * ユーザーが確認画面からキャンセルを選択した場合はアップロードタスクに中断を指示する。
     * 選択しなかった場合はキャンセル確認画面を表示する。
     */
    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored unless a photo upload is current.
            if (canCancel()) {
                final boolean canceled = intent.getBooleanExtra("confirmed", false);
                // The ongoing upload notification sends this action without the confirmed extra,
                // so tapping it opens the confirmation screen, which is handed the same action
                // name.
                if (!canceled) {
                    final Intent confirmIntent = new Intent(QueuedUploaderService.this, CancelConfirmationActivity.class);
                    confirmIntent.putExtra("cancelAction",
                            "jp.oblato.android.service.QueuedUploaderService.cancelTask");
                    // NEW_TASK is needed to start an activity from a service context.
                    confirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(confirmIntent);
                } else {
                    interruptUploading();
                }
            }
        }
    };

    public QueuedUploaderService() {
        super("QueuedUploaderService");
    }

    private boolean canCancel() {
        if (processorRef == null) {
            return false;
        }
        PostUploadHandler handler = processorRef.get();
        return (handler != null && handler instanceof PhotoUploadTask);
    }

    private void interruptUploading() {
        if (processorRef != null) {
            PostUploadHandler handler = processorRef.get();
            if (handler != null && handler instanceof PhotoUploadTask) {
                // The ongoing POST notification is removed via the main handler, the worker is
                // interrupted, and then onPrepare is called on the photo handler.
                this.handler.post(() -> MixiNotification.POST.cancel(this));
                if (uploadThread != null) {
                    uploadThread.interrupt();
                }
                handler.onPrepare();
            }
        }
    }

    /**
     * ネットワークロックが掛かっている場合に指定した接続状態にて解除する。
     *
     * @param isConnected 指定する接続状態
     */
    private void unlock(final boolean isConnected) {
        // The volatile field is read once, so the null check and countDown use the same latch even
        // if the worker replaces it for the next intent.
        final CountDownLatch latch = networkLatch;
        if (latch != null) {
            if (isConnected) {
                // This releases the worker blocked in onHandleIntent; counting down a latch
                // already at zero has no effect.
                latch.countDown();
            }
        }
    }

    /**
     * 投稿アイテムをアップロードする Intent を生成する。
     *
     * @param context       Context
     * @param item          投稿アイテム
     * @param resultHandler アップロードされなかった場合の通知から起動する Activity のクラス
     * @return アップロードする Intent
     */
    public static Intent createIntent(final Context context, final BasePostItem item,
            final Class<?> resultHandler) {
        // The not-uploaded handler class travels by name and is resolved with Class.forName only
        // when a failure notice is shown. A null class leaves the extra out, so that notice opens
        // nothing when tapped.
        Intent intent = new Intent(context, QueuedUploaderService.class);
        intent.putExtra("post", item);
        if (resultHandler != null) {
            intent.putExtra("jp.oblato.android.service.QueuedUploaderService.extra.itemNotUploadedHandlerClass",
                    resultHandler.getName());
        }
        return intent;
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void showCompletedNotification(final BasePostItem item, final PostUploadHandler processor) {
        // The notice needs the cached profile id to build the item's target intent. With no cached
        // profile or no intent, completion is reported through ActionRunnable on the main handler
        // instead.
        final MixiPersonCompat myself = this.myselfHelper.loadCachedProfile();
        Intent intent = null;
        if (myself != null) {
            intent = item.createIntent(getApplicationContext(), myself.getId());
        }
        if (intent != null) {
            final NotificationParams notificationParams = new NotificationParams();
            // Here the number field carries the small icon resource.
            notificationParams.number = R.drawable.ic_notification_small;
            notificationParams.subText = getText(processor.getTitleRes());
            notificationParams.timestamp = System.currentTimeMillis();
            notificationParams.autoCancel = true;
            notificationParams.title = getText(processor.getTitleRes());
            notificationParams.text = item.getText();
            // Request code 0 with FLAG_UPDATE_CURRENT makes a later pending intent that matches
            // the same Intent update the earlier one's extras rather than create a new one.
            notificationParams.contentIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            MixiNotification.POST_COMPLETE.show(QueuedUploaderService.this, notificationParams, null);
        } else {
            // 通知から開く画面が作れない場合は Handler 経由で完了を伝える
            this.handler.post(new ActionRunnable(2, this, processor));
        }
    }

    /**
     * 投稿終了後に、ホーム画面への遷移が設定されている場合は、ホーム画面へ遷移させる
     *
     * @param intent Handlerが投げたIntent
     */
    private void returnToHomeIfNeeded(Intent intent) {
        // Only a true EXTRA_RETURN_TO_HOME_AFTER_UPLOAD on the original upload intent opens the
        // home screen. It is called after result 1 and result 4, not after the other failures.
        if (intent != null
                && intent.hasExtra("jp.oblato.android.service.QueuedUploaderService.EXTRA_RETURN_TO_HOME_AFTER_UPLOAD")
                && intent.getBooleanExtra("jp.oblato.android.service.QueuedUploaderService.EXTRA_RETURN_TO_HOME_AFTER_UPLOAD",
                false)) {
            //ホームに戻る設定がONになっていたらhomeActivityを起動させる
            Intent homeIntent = new Intent();
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The target is named by package and class strings, so it is resolved only when
            // startActivity runs.
            homeIntent.setClassName("jp.oblato",
                    "jp.oblato.android.app.home.ui.HomeActivity");
            startActivity(homeIntent);
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void showNotUploadedNotification(final PostUploadHandler handler, final BasePostItem item,
            final Class<?> clazz, final long when, final boolean aborted) {
        final NotificationParams notificationParams = new NotificationParams();
        // aborted picks the system error icon and is also passed to getSummary, whose first value
        // becomes both title and sub text.
        notificationParams.number = aborted ? android.R.drawable.stat_notify_error : R.drawable.ic_notification_small;
        final Pair<CharSequence, CharSequence> summary = handler.getSummary(
                getResources(), item, aborted);
        notificationParams.subText = summary.first;
        notificationParams.timestamp = when;
        notificationParams.title = summary.first;
        notificationParams.text = summary.second;
        notificationParams.autoCancel = true;
        if (clazz != null) {
            final Intent intent = new Intent(this, clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The opened activity receives this action, the item and whether the upload was
            // aborted.
            intent.setAction("jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded");
            intent.putExtra("post", item);
            intent.putExtra(
                    "jp.oblato.android.service.QueuedUploaderService.extra.itemNotUploadedHandlerWasCancelled", aborted);
            notificationParams.contentIntent = PendingIntent
                    .getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        MixiNotification.POST_NOT_UPLOADED.show(QueuedUploaderService.this, notificationParams, null);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private Notification showUploadingNotification(final String appName, final String title, final String text,
            final boolean running) {
        final NotificationParams notificationParams = new NotificationParams();
        // The running upload uses the system upload icon; the network-wait notice passes false and
        // uses the app icon.
        notificationParams.number = running ? android.R.drawable.stat_sys_upload : R.drawable.ic_notification_small;
        notificationParams.subText = appName;
        notificationParams.timestamp = System.currentTimeMillis();
        notificationParams.title = title;
        notificationParams.text = text;
        notificationParams.ongoing = true;
        // Tapping the ongoing notice broadcasts the cancel action to cancelReceiver.
        final PendingIntent pendingIntent =
                PendingIntent.getBroadcast(QueuedUploaderService.this,
                        0, new Intent("jp.oblato.android.service.QueuedUploaderService.cancelTask"), PendingIntent.FLAG_IMMUTABLE);
        notificationParams.contentIntent = pendingIntent;
        // The returned Notification is kept by onHandleIntent so that showUploadProgress can
        // rebuild it.
        return MixiNotification.POST.show(QueuedUploaderService.this, notificationParams, null);
    }

    /**
     * 投稿中の通知に進捗を表示する。通知が表示されていない場合は何もしない。
     */
    private void showUploadProgress(final Notification running, final String title, final int progress,
            final int max, final String text) {
        if (running == null) {
            return;
        }
        // recoverBuilder rebuilds from the notice already shown, so only title, text and progress
        // change; the progress bar is determinate, progress out of max.
        final Notification.Builder builder = Notification.Builder.recoverBuilder(this, running);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setProgress(max, progress, false);
        MixiNotification.POST.notifyNotification(this, builder.build(), null);
    }

    @Inject
    void setMyselfHelper(MyselfProvider myselfProvider) {
        this.myselfHelper = myselfProvider;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //ForegroundService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the service enters the foreground as soon as it is created,
            // and again for each intent.
            MixiNotification.POST.startForeground(this);
        }
        this.handler = new Handler();
        final IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            ComponentCompat.registerServiceReceiver(this, connectivityReceiver, filter);
        } else {
            registerReceiver(connectivityReceiver, filter);
        }
        // The current state is read once here, so an upload started while already connected does
        // not wait for a connectivity broadcast.
        final ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            networkConnected = networkInfo.isConnected();
        } else {
            networkConnected = false;
        }
        final IntentFilter cancelFilter = new IntentFilter("jp.oblato.android.service.QueuedUploaderService.cancelTask");
        if (Build.VERSION.SDK_INT >= 33) {
            ComponentCompat.registerServiceReceiver(this, cancelReceiver, cancelFilter);
        } else {
            registerReceiver(cancelReceiver, cancelFilter);
        }

        localBroadcastManager = BroadcastHelper.create(this);
    }

    @Override
    public void onDestroy() {
        // Both receivers registered in onCreate are removed before the base teardown.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            int result;
            final BasePostItem item;
            ResultReceiver callback = null;
            final PostUploadHandler processor;
            //ForegroundService
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MixiNotification.POST.startForeground(this);
            }
            // uploadThread is set before any blocking, so a cancel during the network wait can
            // interrupt this thread.
            uploadThread = Thread.currentThread();
            if (intent.hasExtra("resultReceiver")) {
                callback = intent.getParcelableExtra("resultReceiver");
            }
            // createProcessor below throws RuntimeException for an item with no matching entry;
            // the finally block still clears the notice and uploadThread.
            item = intent.getParcelableExtra("post");

            // アップロード・ハンドラの取得
            processor = Processor.createProcessor(item);
            processorRef = new WeakReference<>(processor);

            // The string from getIconRes serves as the display name in every notice for this
            // upload.
            final String serviceDisplayName = getString(processor.getIconRes());

            // A new latch is made for each intent, so a countDown that released an earlier wait
            // cannot release this one.
            networkLatch = new CountDownLatch(1);
            boolean shouldAbort = !networkConnected;
            if (shouldAbort) {
                // ネットワークに接続されるまで待つ
                showUploadingNotification(getString(R.string.queued_upload_waiting_for_available_network),
                        serviceDisplayName,
                        getString(R.string.queued_upload_waiting_for_available_network_message),
                        Boolean.FALSE);
                try {
                    // This blocks until connectivityReceiver sees a change to connected; an
                    // interrupt from interruptUploading leaves shouldAbort true.
                    networkLatch.await();
                    shouldAbort = Boolean.FALSE;
                } catch (InterruptedException ignore) {
                    // 待機が中断された場合はアップロードしない
                }
            } else {
                shouldAbort = false;
            }

            if (!shouldAbort) {
                // 投稿中の通知
                final Notification running =
                        showUploadingNotification(serviceDisplayName, serviceDisplayName, item.getText(), Boolean.TRUE);

                // アップロード。ロック。
                item.incrementUploadCount();
                // The upload count is raised just before each attempt and checked below against
                // the retry limit; progress callbacks update the running notice.
                result = processor.doUpload(this, item,
                        (progress, max, text) -> showUploadProgress(running, serviceDisplayName, progress, max, text));
            } else {
                // 3 marks an upload abandoned during the network wait; it ends as a not-uploaded
                // notice flagged as aborted.
                result = 3;
            }
            // リトライが3回以上になった場合は失敗として扱う
            if (result == 2 && item.getUploadCount() >= 3) {
                // For example, result 2 with getUploadCount 3 becomes 0 and shows a not-uploaded
                // notice with aborted false instead of re-sending the intent.
                result = 0;
            }
            // Result codes: 1 is success, 4 is a not-uploaded notice marked aborted with no
            // handler class, 0 and 3 are not-uploaded with the optional handler class, and any
            // other value, including 2, starts another attempt.
            if (result == 1) {
                // 成功時の通知
                this.showCompletedNotification(item, processor);
                this.returnToHomeIfNeeded(intent);
            } else if (result == 4) {
                this.showNotUploadedNotification(processor, item, null,
                        System.currentTimeMillis(), true);
                this.returnToHomeIfNeeded(intent);
            } else if (result == 0 || result == 3) {
                Class<?> clazz = null;
                try {
                    if (intent
                            .hasExtra("jp.oblato.android.service.QueuedUploaderService.extra.itemNotUploadedHandlerClass")) {
                        clazz = Class.forName(intent
                                .getStringExtra("jp.oblato.android.service.QueuedUploaderService.extra.itemNotUploadedHandlerClass"));
                    }
                } catch (final ClassNotFoundException e) {
                    // 見つからない場合は通知から画面を開かない
                }
                // aborted is true only for 3, the interrupted network wait.
                this.showNotUploadedNotification(processor, item, clazz,
                        System.currentTimeMillis(), result == 3);
            } else {
                // リトライ
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The same intent with its extras is started again for the next attempt; on O
                    // and later it goes through NotificationJobCompat rather than startService.
                    NotificationJobCompat.startForegroundForUploader(this, intent);
                } else {
                    startService(intent);
                }
            }

            if (callback != null) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("post", item);
                try {
                    // Any exception from send is swallowed so that the broadcast below still goes
                    // out.
                    callback.send(result, bundle);
                } catch (Exception ignore) {
                    ignore.getLocalizedMessage();
                }
            }

            // Each intent that gets this far ends with a local broadcast carrying the final result
            // code, after the retry-limit mapping, and the item.
            final Intent broadcast = new Intent("jp.oblato.broadcast.postTaskComplete");
            broadcast.putExtra("result", result);
            broadcast.putExtra("postItem", item);
            localBroadcastManager.send(broadcast);
        } finally {
            // This runs after success, failure or an exception, and clears uploadThread so that a
            // later cancel cannot interrupt a thread that has moved on.
            MixiNotification.POST.cancel(this);
            uploadThread = null;
        }
    }

    /**
     * 投稿アイテムタイプとアップロード処理の対応
     */
    private enum Processor {
        /**
         * Order matters, because createProcessor takes the first entry whose item class is a
         * supertype of the item's class.
         */
        LegacyPelveTraEntityComment(PelveTraEntityCommentPostItem.LegacyPelveTraEntityCommentPostItem.class, CommentUploadTask.class),
        VoiceComment(VoiceCommentPostItem.class, CommentUploadTask.class),
        PhotoComment(PhotoCommentPostItem.class, CommentUploadTask.class),
        PhotoAlbumComment(PhotoAlbumCommentPostItem.class, CommentUploadTask.class),
        CheckComment(CheckCommentPostItem.class, CommentUploadTask.class),
        CommunicationComment(CommunicationCommentPostItem.class, CommentUploadTask.class),
        ReviewComment(ReviewCommentPostItem.class, CommentUploadTask.class),
        Diary(DiaryPostItem.class, DiaryPostUploader.class),
        Message(MessagePostItem.class, MessageUploader.class),
        Voice(VoicePostItem.class, VoiceUploadTask.class),
        Photo(PhotoPostItem.class, PhotoUploadTask.class),
        Friend(FriendRequestPostItem.class, FriendRequestUploader.class),
        Check(CheckPostItem.class, CheckPostUploader.class),
        Checkin(CheckinPostItem.class, CheckinPostUploader.class),
        Wall(WallPostItem.class, WallPostUploadTask.class),
        ProfileImage(ProfileImagePostItem.class, ProfileImageUploadTask.class),
        FriendInvitation(FriendInvitationPostItem.class,
                FriendInvitationUploader.class),
        Introduction(IntroductionPostItem.class, IntroductionUploader.class),
        Calendar(CalendarPostItem.class, CalendarPostUploader.class),
        BbsComment(BbsCommentPostItem.class, CommentUploadHandler.class),
        CreateVoice(CreateCommuVoicePostItem.class, VoicePostUploader.class),
        CreateTopic(CreateTopicPostItem.class, CreateTopicUploader.class),
        CreateEvent(CreateEventPostItem.class, EventPostUploader.class),
        CreateEnquete(CreateEnquetePostItem.class, EnquetePostUploader.class),
        ViewCommunityBg(ViewCommunityBgPostItem.class, CommunityBgPostHandler.class),
        ViewCommunityBgDelete(ViewCommunityBgDeleteItem.class, CommunityBgDeleteHandler.class),
        ViewEventBackgroundUpload(ViewEventBackgroundPostItem.class, ViewEventUploadTask.class);

        private final Class<? extends BasePostItem> mCls;
        /**
         * The class needs an accessible no-argument constructor, since createProcessor
         * instantiates it with newInstance.
         */
        private final Class<? extends PostUploadHandler> mProcessor;

        Processor(
                final Class<? extends BasePostItem> cls,
                final Class<? extends PostUploadHandler> processor) {
            mCls = cls;
            mProcessor = processor;
        }

        /**
         * 投稿アイテムに対応するアップロード処理を生成する
         *
         * @param item 投稿アイテム
         * @return アップロード処理
         */
        public static PostUploadHandler createProcessor(final BasePostItem item) {
            // The scan follows declaration order; a PhotoPostItem, for example, matches Photo and
            // yields a new PhotoUploadTask, with a fresh handler on every call.
            for (Processor processor : Processor.values()) {
                if (processor.mCls.isAssignableFrom(item.getClass())) {
                    try {
                        return processor.mProcessor.newInstance();
                    } catch (IllegalAccessException | InstantiationException e) {
                        // A failed instantiation and an unmatched item end in the same
                        // RuntimeException message.
                        throw new RuntimeException("invalid PostItem");
                    }
                }
            }
            throw new RuntimeException("invalid PostItem");
        }
    }
}
