/*
 * Posts, updates and cancels status-bar notifications through NotificationManager, giving each
 * NotificationType a fixed or generated ID; with a fixed ID, a repeat post of the same type
 * replaces the earlier one, while some types get a new random ID every time. show picks the ID,
 * builds the Notification with NotificationBuilder and posts it. For POST, the only type with a
 * progress view, show also keeps the built Notification in a static field so that updateProgress
 * can swap in new RemoteViews and post it again under the same ID, and cancel2 clears that field
 * when POST is cancelled. Every post goes through notifySafely, which retries without sound when a
 * WAKE_LOCK SecurityException occurs.
 */
package jp.oblato.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import java.security.InvalidParameterException;
import java.util.Random;

/**
 * Notification管理クラス
 */
public class MixiNotificationCenter {
    /** TAG */
    public static final String TAG = MixiNotificationCenter.class.getSimpleName();

    /**
     * 通知に表示するデータ群
     */
    public static final class NotificationParams {
        /** キー PUSH_PROMOTION では通知IDの算出に使う */
        public CharSequence key;
        /** タイトル */
        public CharSequence title;
        /** 説明 */
        public CharSequence text;
        /** 表示するiconのリソースID */
        public int iconResId;
        /** 優先度 */
        public int priority;
        /** 時刻 */
        public long when;
        /** タグ */
        public String tag;
        /** グループキー */
        public String groupKey;
        /** URL */
        public String url;
        /** 継続中の通知か */
        public boolean ongoing;
        /** 音を鳴らすか */
        public boolean sound;
        /** 振動させるか */
        public boolean vibrate;
        /** ライトを点灯するか */
        public boolean lights;
        /** 一度だけ通知するか */
        public boolean onlyAlertOnce = false;
        /** 大きいアイコン */
        public Bitmap largeIcon = null;
        /** 大きい画像 */
        public Bitmap bigPicture = null;
        /** ライトの色 */
        public int ledColor = Color.WHITE;
        /** 自動で消すか */
        public boolean autoCancel = false;
        /** サイレントか */
        public boolean silent = false;
        /** 時刻を表示するか */
        public boolean showWhen = false;
        /** 件数 */
        public int number = 0;
        /** フラグ */
        public int flags = 0;
    }

    /**
     * ノーティフィケーションの種類
     */
    public static enum NotificationType {
        /** 投稿 */
        POST,
        /** 未アップロード */
        POST_NOT_UPLOADED,
        /** 投稿完了 */
        POST_COMPLETE,
        /** メッセージ */
        MESSAGE,
        /** フィードバック通知 コメント */
        FEEDBACK_NOTIFICATION_COMMENT,
        /** フィードバック通知 お気に入り */
        FEEDBACK_NOTIFICATION_FAVORITE,
        /** 友人承認リクエスト */
        FRIEND_LINK_REQUEST,
        /** アプリケーションユーザー認証 */
        APPLICATION_USER_REQUEST,
        /** Push 運営からのお知らせ */
        OFFICIAL_ANNOUNCEMENT,
        /** Push 新しいメンバーの紹介 */
        NEW_MEMBER_INTRODUCTION,
        /** Push リンクリクエスト */
        PUSH_FRIEND_REQUEST_CREATE,
        /** Push リンク承認*/
        PUSH_MEMBER_LINK_CREATE,
        /** Push 近くの誕生日 */
        NEAR_BIRTHDAY,
        /** Push プロモーション */
        PUSH_PROMOTION,
        /** Push ログインリマインダー */
        PUSH_REMINDER,
        /** Push リコメンド */
        PUSH_RECOMMEND,
        /** コミュニティー */
        COMMUNITY,
        /** GROWTH PUSH */
        GROWTH_PUSH,
    }

    /**
     * ノーティフィケーションのグループ
     */
    public static enum NotificationGroup {
        /** 友人追加リクエスト */
        FRIEND_LINK_REQUEST(new NotificationType[] {
                NotificationType.FRIEND_LINK_REQUEST,
                NotificationType.PUSH_FRIEND_REQUEST_CREATE }),
        ;

        /**
         * ノーティフィケーションタイプ
         */
        private final NotificationType[] mType;

        /**
         * コンストラクタ
         * @param types 複数のノーティフィケーションタイプ
         */
        private NotificationGroup(NotificationType[] types) {
            this.mType = types;
        }

        /**
         * ノーティフィケーションのタイプ群を出力します。
         * @return 出力
         */
        public final NotificationType[] getNotificationTypes() {
            // Returns a copy so callers cannot change the array held by the enum constant; for
            // FRIEND_LINK_REQUEST it holds FRIEND_LINK_REQUEST and PUSH_FRIEND_REQUEST_CREATE.
            return this.mType == null ? null : this.mType.clone();
        }
    }

    /**
     * プログレスバーを持ったノーティフィケーションを出す場合、これのインスタンスが必要
     */
    public static final class ProgressData {
        /** クライアントアプリケーションのパッケージ名 */
        public String packageName;
        /** プログレスを含む大きなビューのlayoutのリソースID */
        public int layoutId;
        /** プログレスバーのリソースID */
        public int progressBarId;
        /** プログレスバーのmax */
        public int progressMax;
        /** プログレスバーのprogress */
        public int progress;
        /** プログレスバーのindeterminate */
        public boolean indeterminate;
        /** バーの上部にあるテキスト（タイトル）のリソースID */
        public int titleTextViewId;
        /** バーの上部にあるテキスト（タイトル） */
        public String titleText;
        /** バーの下部にあるテキスト（詳細）のリソースID  */
        public int bodyTextViewId;
        /** バーの下部にあるテキスト（詳細） */
        public String bodyText;
    }

    /** プログレスバーを表示させるタイプ */
    private static final boolean supportsProgress(NotificationType type) {
        // POST is the only type whose notification is kept for later progress updates; both show
        // and updateProgress consult this.
        switch (type) {
        case POST:
            return true;
        default:
            return false;
        }
    }

    /** プログレスバーの情報を持っておく場所 */
    private static Notification postNotification;

    /**
     * Show any kind of notification.
     *
     * @param context
     * @param intent
     * @param type
     * @param params {@link NotificationParams}　nullは不許可
     */
    public static final void show(Context context, Intent intent, NotificationType type,
                                  NotificationParams params) {
        // debug
        new StringBuilder().append("show notification(type=").append(type).append(")");
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final int notificationId;
        if (type == NotificationType.PUSH_PROMOTION) {
            // PUSH_PROMOTION IDs come from the key's hash, so two promotions with equal keys
            // replace each other while different keys usually coexist; params and its key must be
            // non-null here.
            notificationId = params.key.hashCode();
        } else {
            notificationId = getNotificationId(type);
        }
        NotificationBuilder nb = new NotificationBuilder();
        Notification builtNotification;
        // Without an intent the builder receives 0 instead of the notification ID, but the
        // notification itself is still posted under notificationId below.
        if (intent != null) {
            builtNotification = nb.build(context, type, params, intent, notificationId);
        } else {
            builtNotification = nb.build(context, type, params, null, 0);
        }
        // Only a POST notification is stored, replacing any earlier stored one; updateProgress
        // later edits this same object.
        if (supportsProgress(type)) {
            postNotification = builtNotification;
        }
        notifySafely(nm, notificationId, builtNotification);
    }

    /** WAKE_LOCK 権限がなく失敗した場合は音を外して再度通知する */
    private static void notifySafely(NotificationManager nm, int notificationId, Notification notification) {
        try {
            nm.notify(notificationId, notification);
        } catch (SecurityException e) {
            // Only a SecurityException whose message mentions WAKE_LOCK is handled; any other is
            // rethrown to the caller of show or updateProgress.
            if (!e.getMessage().contains("WAKE_LOCK")) {
                throw e;
            }

            // The custom sound, the DEFAULT_SOUND bit and the audio stream are all cleared before
            // the retry; the Notification is changed in place, so a stored POST notification stays
            // silent on later updates too.
            notification.sound = null;
            notification.defaults &= ~Notification.DEFAULT_SOUND;
            notification.audioStreamType = -1;
            try {
                // A second SecurityException is dropped, so the notification is then not shown and
                // the caller gets no error.
                nm.notify(notificationId, notification);
            } catch (SecurityException ignored) {
            }
        }
    }

    /**
     * 該当ノーティフィケーションタイプのメッセージを消去します
     * @param context
     * @param type type
     */
    public static final void cancel2(Context context,
                                     NotificationType type) {
        new StringBuilder().append("remove notification(type=").append(type).append(")");
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // For MESSAGE this cancels ID 41001, and for either feedback type it cancels the shared ID
        // 41002, removing whichever feedback notification is showing.
        nm.cancel(getNotificationId(type));

        // Forgetting the stored POST notification makes later updateProgress calls return without
        // posting it again.
        if (type == NotificationType.POST) {
            postNotification = null;
        }
    }

    /**
     * 該当ノーティフィケーショングループのメッセージを消去します
     * @param context
     * @param group グループ
     */
    public static final void cancelGroup(Context context,
                                         NotificationGroup group) {
        // debug
        new StringBuilder().append("remove notification group(type=").append(group).append(")");
        // Each member type is cancelled in turn through cancel2; the FRIEND_LINK_REQUEST group
        // cancels IDs 41003 and 41004.
        for (NotificationType t : group.getNotificationTypes()) {
            cancel2(context, t);
        }
    }

    /**
     * すべてのノーティフィケーションを消去します
     * @param context
     */
    public static final void cancelAll2(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification posted by this app.
        nm.cancelAll();
    }

    /**
     * CLOSE_SYSTEM_DIALOGSを送信します
     * @param context
     */
    public static final void sendCloseSystemDialogs(Context context) {
        // ACTION_CLOSE_SYSTEM_DIALOGS asks the system to dismiss open system dialogs such as the
        // expanded notification shade.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * プログレスバーが含まれているノーティフィケーションを更新します。
     * @param context
     * @param type ProgressBarをサポートしたNotificationTypeを渡す
     * @param progressData プログレスバーの更新内容
     */
    public static final void updateProgress(Context context, NotificationType type,
                                            ProgressData progressData) {
        // debug
        new StringBuilder().append("update notification(type=").append(type).append(")");
        // Nothing is posted unless show stored a POST notification that cancel2 has not cleared
        // since, so a progress update does not bring back a notification cancelled through
        // cancel2.
        if (postNotification == null) {
            // 対象の通知が表示されていない場合は何もしない
            return;
        }
        if (!supportsProgress(type)) {
            // debug
            new StringBuilder().append("Type(").append(type).append(") does not support progress view");
            return;
        }

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A fresh RemoteViews is built from progressData on every call, so each update must carry
        // the full state: bar max, progress, indeterminate flag and both texts.
        RemoteViews remoteViews = new RemoteViews(progressData.packageName,
                progressData.layoutId);
        remoteViews.setProgressBar(progressData.progressBarId, progressData.progressMax,
                progressData.progress, progressData.indeterminate);
        remoteViews.setTextViewText(progressData.titleTextViewId, progressData.titleText);
        remoteViews.setTextViewText(progressData.bodyTextViewId, progressData.bodyText);

        // The stored notification's contentView is replaced in place and posted again under POST's
        // ID 1, which updates the existing entry instead of adding a new one.
        postNotification.contentView = remoteViews;

        notifySafely(nm, getNotificationId(type), postNotification);
    }

    /** 各Notificationに割り当てたID */
    private static final int getNotificationId(NotificationType type) {
        switch (type) {
        case POST:
            return 1;
        case POST_COMPLETE:
            // POST_COMPLETE takes the milliseconds elapsed in the current UTC day, 0 to
            // 86,399,999, so completions at different times get different IDs; for example a clock
            // of 86,400,005 ms gives 5.
            return (int) (System.currentTimeMillis() % (1000 * 60 * 60 * 24));
        case MESSAGE:
            return 41001;
        case FEEDBACK_NOTIFICATION_COMMENT:
        case FEEDBACK_NOTIFICATION_FAVORITE:
            // Both feedback types share 41002, so a comment notification and a favorite
            // notification replace each other.
            return 41002;
        case FRIEND_LINK_REQUEST:
            return 41003;
        case PUSH_FRIEND_REQUEST_CREATE:
            return 41004;
        case PUSH_MEMBER_LINK_CREATE:
            return 41005;
        case APPLICATION_USER_REQUEST:
            return 41006;
        case OFFICIAL_ANNOUNCEMENT:
            return 41007;
        case NEW_MEMBER_INTRODUCTION:
            return 41008;
        case PUSH_RECOMMEND:
            return 41009;
        case COMMUNITY:
            return 41010;
        case GROWTH_PUSH:
            return 41012;
        case PUSH_PROMOTION:
        case PUSH_REMINDER:
        case POST_NOT_UPLOADED:
        case NEAR_BIRTHDAY:
            // 固定IDと重ならないように1より大きいランダムなIDを使う
            Random random = new Random();
            int i;
            do {
                i = random.nextInt(Integer.MAX_VALUE);
            } while (i <= 1);
            return i;
        default:
            // Every current NotificationType has a case above, so this is reached only by a
            // constant added to the enum without a matching case here.
            throw new InvalidParameterException("no such notification type");
        }
    }
}
