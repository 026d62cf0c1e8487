/*
 * Each enum constant is one kind of push notification the app posts. A constant fixes a
 * notification ID and an optional NotificationPreferenceType, and its overrides can set a channel
 * ID, name, description, importance and extra builder actions. createNotificationChannels
 * registers one channel per distinct channel ID on Android O and later, and a channel must exist
 * there before notifications posted to it can appear. show checks the user's per-type preference,
 * fills a NotificationCompat.Builder through populateBuilder, ORs vibration, light and flag bits
 * into the built Notification, and passes it to notifyNotification, which posts it under
 * getNotificationId. Constants with a fixed ID replace their own previous notification, while
 * constants that draw a random ID add a new one on each post.
 */
package jp.oblato.android.notification;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;

import app.notification.RecommendNotifier;

import java.util.Random;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.preference.NotificationPreferenceTypeActivity;
import jp.oblato.api.entity.message.MixiMessageV2;

/**
 * プッシュ通知の定義です。
 */
public enum MixiNotification {
    /* ポスト */
    POST(1, null),
    /* ポスト失敗 */
    POST_NOT_UPLOADED(0, null) {
        // Overriding getNotificationId with newNotificationId gives each notification of this
        // constant its own random ID, so several can be visible at once. The 0 given to the
        // constructor is never read, which keeps notifyNotification's positive-ID check from
        // failing.
        @Override
        protected final int getNotificationId() {
            return newNotificationId();
        }
    },
    /* ポスト完了 */
    POST_COMPLETE(0, null) {
        // Same random-ID scheme as the constant above, so completion notifications do not replace
        // one another.
        @Override
        protected final int getNotificationId() {
            return newNotificationId();
        }
    },
    /* メッセージ */
    MESSAGE(2, NotificationPreferenceType.MESSAGE) {
        @Override
        protected final String getChannelDescription(final MixiSession session) {
            return session.getResources().getString(R.string.message_notification_channel_description);
        }

        // Channels are looked up by this ID and existing ones are skipped in
        // createNotificationChannels. Changing the string therefore creates a new channel, and the
        // old one stays on the device unless it is listed in the expired-channel array resource.
        @Override
        public final String getChannelId() {
            return "50_MESSAGE_NOTIFICATION_CHANNEL";
        }

        @Override
        protected final String getChannelName(final MixiSession session) {
            return session.getResources().getString(R.string.message_notification_channel_name);
        }

        // Adds an inline reply action after the shared content only when the extra object is a
        // MixiMessageV2; any other object, including null, yields a message notification without a
        // reply button.
        @Override
        protected final void populateBuilder(final Context context, final NotificationParams params, final NotificationCompat.Builder builder, final Object object) {
            super.populateBuilder(context, params, builder, object);
            if (object instanceof MixiMessageV2) {
                final MixiMessageV2 message = (MixiMessageV2) object;
                final Intent intent = new Intent(context, DirectReplyMessageService.class);
                intent.putExtra("jp.oblato.android.notification.DirectReplyMessageService.EXTRA_MESSAGE", message);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every message notification share
                // one PendingIntent, so its extras are overwritten by the most recently posted
                // message. From Android S the PendingIntent must be mutable because the system
                // writes the typed RemoteInput text into the intent before delivering it.
                final PendingIntent sender = PendingIntent.getService(context, 0, intent,
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                                : PendingIntent.FLAG_UPDATE_CURRENT);
                // The key is the extra name under which the typed reply reaches the service, so
                // whoever reads the reply must use the same string.
                final RemoteInput.Builder remoteInputBuilder = new RemoteInput.Builder(
                        "jp.oblato.android.notification.DirectReplyMessageService.EXTRA_REPLY_TEXT");
                remoteInputBuilder.setLabel(context.getString(R.string.message_direct_reply_hint));
                final RemoteInput remoteInput = remoteInputBuilder.build();
                final NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(0, context.getString(R.string.message_direct_reply_action), sender);
                actionBuilder.addRemoteInput(remoteInput);
                final NotificationCompat.Action directlyReply = actionBuilder.build();
                builder.addAction(directlyReply);
            }
        }
    },
    /* コメント */
    COMMENT(3, NotificationPreferenceType.COMMENT) {
        // COMMENT shares notification ID 3 with FAVORITE, so posting one replaces a visible
        // notification of the other, even though they use different channels.
        @Override
        protected final String getChannelDescription(final MixiSession session) {
            return session.getResources().getString(R.string.comment_notification_channel_description);
        }

        @Override
        public final String getChannelId() {
            return "11_COMMENT_NOTIFICATION_CHANNEL";
        }

        @Override
        protected final String getChannelName(final MixiSession session) {
            return session.getResources().getString(R.string.comment_notification_channel_name);
        }
    },
    /* ふみ */
    FAVORITE(3, NotificationPreferenceType.FAVORITE) {
        @Override
        protected final String getChannelDescription(final MixiSession session) {
            return session.getResources().getString(R.string.favorite_notification_channel_description);
        }

        @Override
        public final String getChannelId() {
            return "10_FAVORITE_NOTIFICATION_CHANNEL";
        }

        @Override
        protected final String getChannelName(final MixiSession session) {
            return session.getResources().getString(R.string.favorite_notification_channel_name);
        }
    },
    /* 友だち申請/リンク確立のリクエスト */
    FRIEND_LINK_REQUEST(4, null) {
        // FRIEND_LINK_REQUEST has its own channel but no preference type, so show never suppresses
        // it and adds no vibration or light bits.
        @Override
        protected final String getChannelDescription(final MixiSession session) {
            return session.getResources().getString(R.string.friend_link_request_notification_channel_description);
        }

        @Override
        public final String getChannelId() {
            return "20_FRIEND_LINK_REQUEST_NOTIFICATION_CHANNEL";
        }

        @Override
        protected final String getChannelName(final MixiSession session) {
            return session.getResources().getString(R.string.friend_link_request_notification_channel_name);
        }
    },
    /**
     * アプリ申請.
     */
    APPLICATION_USER_REQUEST(7, NotificationPreferenceType.APPLICATION_USER_REQUEST) {
        @Override
        protected final String getChannelDescription(final MixiSession session) {
            return session.getResources().getString(R.string.application_user_request_notification_channel_description);
        }

        @Override
        public final String getChannelId() {
            return "40_APPLICATION_USER_REQUEST_NOTIFICATION_CHANNEL";
        }

        @Override
        protected final String getChannelName(final MixiSession session) {
            return session.getResources().getString(R.string.application_user_request_notification_channel_name);
        }
    },
    /* 公式からのお知らせ */
    OFFICIAL_ANNOUNCEMENT(8, null),
    /* はじめまして */
    NEW_MEMBER_INTRODUCTION(9, null),
    /* 友だち申請 */
    FRIEND_REQUEST_CREATE(5, null),
    /* リンク確立 */
    MEMBER_LINK_CREATE(6, null),
    /* 誕生日お祝い */
    NEAR_BIRTHDAY(0, null) {
        // Random ID per post, so birthday notifications stack instead of replacing each other; it
        // posts to the common channel.
        @Override
        protected final int getNotificationId() {
            return newNotificationId();
        }
    },
    /**
     * PROMOTION combines its own channel, a preference type that can switch it off, and a fresh
     * random ID for every notification.
     */
    PROMOTION(0, NotificationPreferenceType.PROMOTION) {
        @Override
        protected final String getChannelDescription(final MixiSession session) {
            return session.getResources().getString(R.string.promotion_notification_channel_description);
        }

        @Override
        public final String getChannelId() {
            return "70_PROMOTION_NOTIFICATION_CHANNEL";
        }

        @Override
        protected final String getChannelName(final MixiSession session) {
            return session.getResources().getString(R.string.promotion_notification_channel_name);
        }

        @Override
        protected final int getNotificationId() {
            return newNotificationId();
        }
    },
    /**
     * REMINDER is gated by the OFFICIAL_ANNOUNCEMENT preference. It posts to the common channel
     * because it does not override getChannelId, and it draws a random ID on each post.
     */
    REMINDER(0, NotificationPreferenceType.OFFICIAL_ANNOUNCEMENT) {
        @Override
        protected final int getNotificationId() {
            return newNotificationId();
        }
    },
    /**
     * ボイス・レコメンド.
     */
    RECOMMEND(10, NotificationPreferenceType.RECOMMEND) {
        @Override
        protected final String getChannelDescription(final MixiSession session) {
            return session.getResources().getString(R.string.recommend_notification_channel_description);
        }

        @Override
        public final String getChannelId() {
            return "60_RECOMMEND_NOTIFICATION_CHANNEL";
        }

        @Override
        protected final String getChannelName(final MixiSession session) {
            return session.getResources().getString(R.string.recommend_notification_channel_name);
        }

        // Adds a like button and a comment button, each labelled with its current count, after the
        // shared content. The extra object must be null or a RecommendNotifier.RecommendState,
        // because the cast throws for any other type; with null, no buttons are added.
        @Override
        protected final void populateBuilder(final Context context, final NotificationParams params, final NotificationCompat.Builder builder, final Object object) {
            super.populateBuilder(context, params, builder, object);
            final RecommendNotifier.RecommendState state = (RecommendNotifier.RecommendState) object;
            if (state != null) {
                final CharSequence likeText = context.getString(R.string.recommend_push_notification_like_label, state.feedbackCount);
                // When the user can no longer like, the button is still added with the "on" icon
                // and a null intent, so it keeps showing the count but starts nothing.
                if (state.canFeedback) {
                    // 「いいね」未
                    final Intent likeIntent = new Intent(context, NotificationActionService.class)
                            .setAction(NotificationActionService.ACTION_LIKE)
                            .putExtra(NotificationActionService.EXTRA_RESOURCE_ID, (Parcelable) state.resourceId)
                            .putExtra(NotificationActionService.EXTRA_NOTIFICATION_TYPE, RECOMMEND);
                    // The like and comment PendingIntents share a request code but differ in
                    // intent action, so they stay distinct. FLAG_CANCEL_CURRENT voids the one left
                    // by an earlier recommend notification with the same action, so only the
                    // newest button works. Immutability is allowed because the system fills
                    // nothing into these intents.
                    final PendingIntent likePendingIntent = PendingIntent.getService(context, NotificationActionService.requestCode, likeIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.addAction(R.drawable.ic_feedback_off_18dp, likeText, likePendingIntent);
                } else {
                    // 「いいね」済み
                    builder.addAction(R.drawable.ic_feedback_on_18dp, likeText, null);
                }
                final CharSequence replyText = context.getString(R.string.recommend_push_notification_comment_label, state.commentCount);
                // When commenting is not allowed, the reply button is still added with a null
                // intent so the comment count stays visible.
                if (state.canComment) {
                    // ACTION_COMMENT makes NotificationActionService open the voice detail screen
                    // with its comment panel rather than posting anything.
                    final Intent commentIntent = new Intent(context, NotificationActionService.class)
                            .setAction(NotificationActionService.ACTION_COMMENT)
                            .putExtra(NotificationActionService.EXTRA_RESOURCE_ID, (Parcelable) state.resourceId)
                            .putExtra(NotificationActionService.EXTRA_NOTIFICATION_TYPE, RECOMMEND);
                    final PendingIntent commentPendingIntent = PendingIntent.getService(context, NotificationActionService.requestCode, commentIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.addAction(R.drawable.ic_notification_action_reply, replyText, commentPendingIntent);
                } else {
                    builder.addAction(R.drawable.ic_notification_action_reply, replyText, null);
                }
            }
        }
    },
    /**
     * コミュニティからのお知らせ.
     */
    COMMUNITY(11, NotificationPreferenceType.COMMUNITY) {
        @Override
        protected final String getChannelDescription(final MixiSession session) {
            return session.getResources().getString(R.string.community_notification_channel_description);
        }

        @Override
        public final String getChannelId() {
            return "30_COMMUNITY_NOTIFICATION_CHANNEL";
        }

        @Override
        protected final String getChannelName(final MixiSession session) {
            return session.getResources().getString(R.string.community_notification_channel_name);
        }
    },
    /* バックグラウンドサービス */
    BACKGROUND_SERVICE(0, null) {
        @Override
        protected final String getChannelDescription(final MixiSession session) {
            return session.getString(R.string.background_service_notification_channel_description);
        }

        @Override
        public final String getChannelId() {
            return "BACKGROUND_SERVICE_NOTIFICATION_CHANNEL";
        }

        // IMPORTANCE_NONE registers the channel as blocked, so the notification that
        // startForeground attaches is not shown to the user.
        @Override
        protected final int getChannelImportance() {
            return NotificationManager.IMPORTANCE_NONE;
        }

        @Override
        protected final String getChannelName(final MixiSession session) {
            return session.getString(R.string.background_service_notification_channel_name);
        }

        @Override
        protected final int getNotificationId() {
            return newNotificationId();
        }
    };


    /**
     * Random IDs fall in 12 to Integer.MAX_VALUE - 1. The floor of 12 sits above every fixed ID
     * the constants use (1 to 11), so a random ID never replaces a fixed-ID notification.
     */
    private static final int AVAILABLE_NOTIFICATION_ID_MAX = Integer.MAX_VALUE;
    private static final int AVAILABLE_NOTIFICATION_ID_MIN = 12;

    static int newNotificationId() {
        // nextInt(Integer.MAX_VALUE - 12) returns 0 to Integer.MAX_VALUE - 13, so adding 12 cannot
        // overflow; a draw of 0 yields 12. Two draws can coincide, and then the later notification
        // replaces the earlier one.
        return AVAILABLE_NOTIFICATION_ID_MIN + new Random().nextInt(AVAILABLE_NOTIFICATION_ID_MAX - AVAILABLE_NOTIFICATION_ID_MIN);
    }

    /**
     * 通知チャンネルの生成
     * @param session セッション
     */
    public static void createNotificationChannels(final MixiSession session) {
        // Channels exist only from Android O; on earlier versions nothing is registered and the
        // builder's channel ID has no effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        final NotificationManager manager = (NotificationManager) session.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // 必要のなくなったチャンネルを削除
        final String[] expiredChannelIds = session.getResources().getStringArray(R.array.expired_notification_channel_ids);
        // Each expired ID is deleted only if it is present. Deletion runs before registration, so
        // an ID that is both expired and current is removed and then created afresh.
        for (final String expiredChannelId : expiredChannelIds) {
            if (manager.getNotificationChannel(expiredChannelId) != null) {
                manager.deleteNotificationChannel(expiredChannelId);
            }
        }
        // チャンネルの登録
        for (final MixiNotification notificationType : MixiNotification.values()) {
            // Existing channels are neither recreated nor updated here. A changed name,
            // description or importance for an existing ID therefore never reaches devices that
            // already have that channel.
            if (manager.getNotificationChannel(notificationType.getChannelId()) != null) {
                continue;
            }
            final NotificationChannel channel = new NotificationChannel(notificationType.getChannelId(),
                    notificationType.getChannelName(session), notificationType.getChannelImportance());
            channel.setDescription(notificationType.getChannelDescription(session));
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 通知設定画面を開きます。Android O 未満では独自の設定画面を開きます。
     */
    public static boolean openChannelSettings(
            @NonNull final Activity activity, @NonNull final String channelId, final int legacySettingResId) {
        // From Android O the system settings screen for channelId opens and legacySettingResId is
        // ignored; this path always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            activity.startActivity(intent);
        } else {
            // Before O, the string resource is the preference screen key handed to
            // NotificationPreferenceTypeActivity. An empty key returns false without starting
            // anything.
            final String legacyPreferenceKey = activity.getString(legacySettingResId);
            if (TextUtils.isEmpty(legacyPreferenceKey)) {
                return false;
            }
            final Intent intent = new Intent(activity, NotificationPreferenceTypeActivity.class);
            intent.putExtra("jp.oblato.android.app.preference.NotificationPreferenceTypeActivity.EXTRA_PREFERENCE_KEY",
                    legacyPreferenceKey);
            activity.startActivity(intent);
        }
        return true;
    }

    /**
     * 通知領域に表示されている全ての通知を消します。
     * @param context Context
     */
    public static void cancelAll(@NonNull final Context context) {
        // NotificationManager.cancelAll removes every notification this app has posted, whatever
        // its constant or ID.
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancelAll();
    }

    /**
     * These four defaults serve every constant that does not override them, so such constants all
     * share the common channel's name, description and importance.
     */
    protected String getChannelDescription(final MixiSession session) {
        return session.getResources().getString(R.string.other_notification_channel_description);
    }

    public String getChannelId() {
        return "99_COMMON_NOTIFICATION_CHANNEL";
    }

    /**
     * Importance takes effect only when a channel is first created, because
     * createNotificationChannels skips channels that already exist.
     */
    protected int getChannelImportance() {
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    protected String getChannelName(final MixiSession session) {
        return session.getResources().getString(R.string.other_notification_channel_name);
    }


    /**
     * Fixed ID from the constructor; constants that override getNotificationId never read it.
     */
    private final int mNotificationId;
    /**
     * Gates display and alerts for this constant. A null value means the notification is always
     * shown, with no per-type vibration, light or ringtone.
     */
    private final NotificationPreferenceType mPreferenceType;

    MixiNotification(final int notificationId, final NotificationPreferenceType preferenceType) {
        mNotificationId = notificationId;
        mPreferenceType = preferenceType;
    }

    /**
     * Called again on every post and cancel, so random-ID constants get a new ID each time.
     */
    protected int getNotificationId() {
        return mNotificationId;
    }

    /**
     * For a fixed-ID constant this removes the notification currently held under that ID; for
     * COMMENT and FAVORITE, that is whichever of the two last used ID 3.
     */
    public final void cancel(final Context context) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.cancel(getNotificationId());
    }

    /**
     * Mutable holder that callers fill. populateBuilder copies it into the builder, and show turns
     * the three boolean fields into Notification flags. Unset fields keep Java defaults, such as
     * null texts and 0 for number, smallIcon and priority, while timestamp is the time the object
     * was created.
     */
    public static class NotificationParams {
        public CharSequence title;
        public CharSequence text;
        public CharSequence subText;
        public int number;
        public Bitmap largeIcon = null;
        public int smallIcon;
        public PendingIntent contentIntent;
        public long timestamp = System.currentTimeMillis();
        public NotificationCompat.Style style;
        public String[] remoteInputHistory = null;
        public boolean clearable = false;
        public boolean autoCancel = false;
        public boolean ongoing = false;
        public int priority;
    }

    /**
     * 通知を表示.
     * @param context Context
     * @param params 表示データ
     * @param object 付加データ。このインスタンスのタイプ毎にここで使い方を定義する
     * @return Notification
     */
    public final Notification show(final Context context, final NotificationParams params, final Object object) {
        // A disabled per-type preference suppresses the notification entirely and returns null, so
        // callers must handle a null result.
        if (mPreferenceType != null && !mPreferenceType.isNotificationEnabled(context)) {
            return null;
        }
        // populateBuilder is overridable, so MESSAGE and RECOMMEND add their actions here after
        // the shared content.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId());
        populateBuilder(context, params, builder, object);
        final Notification notification = builder.build();
        // Vibration and light defaults are ORed into the built Notification rather than set on the
        // builder, so they are added on top of whatever populateBuilder configured.
        if (mPreferenceType != null && mPreferenceType.isVibrationEnabled(context)) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (mPreferenceType != null && mPreferenceType.isNotificationLightEnabled(context)) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }
        // When the notification is not marked clearable, FLAG_ONLY_ALERT_ONCE makes a re-post
        // under the same ID update silently instead of alerting again.
        if (!params.clearable) {
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }
        if (params.autoCancel) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        if (params.ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        // The returned object is the one notifyNotification may have stripped of sound during its
        // retry.
        notifyNotification(context, notification, object);
        return notification;
    }

    public final void notifyNotification(final Context context, final Notification notification, final Object object) {
        // Every constant yields a positive ID, either fixed at 1 to 11 or random from 12 upward.
        // This check only trips if a constant is given 0 without overriding getNotificationId.
        final int notificationId = getNotificationId();
        if (notificationId <= 0) {
            throw new IllegalStateException("NotificationId must be positive number");
        }

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        // Only a SecurityException whose message mentions WAKE_LOCK is retried. Any other
        // SecurityException, including one with a null message, is rethrown to the caller.
        try {
            manager.notify(notificationId, notification);
        } catch (final SecurityException e) {
            if (e.getMessage() == null || !e.getMessage().contains("WAKE_LOCK")) {
                throw e;
            }
            // サウンド再生に WAKE_LOCK 権限を要求された場合は、サウンドを外して再度通知する
            notification.sound = null;
            // The sound URI, the default-sound bit and the audio stream are all cleared so the
            // retry plays nothing. A second SecurityException is dropped, and the notification
            // then stays unposted without any error reaching the caller.
            notification.defaults &= ~Notification.DEFAULT_SOUND;
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            try {
                manager.notify(notificationId, notification);
            } catch (final SecurityException ignored) {
                // 無視
            }
        }
    }

    /**
     * Copies params into the builder and applies per-type sound and vibration preferences.
     * Overrides call this first and then add their actions.
     */
    protected void populateBuilder(final Context context, final NotificationParams params, final NotificationCompat.Builder builder, final Object object) {
        builder.setContentTitle(params.title);
        builder.setContentText(params.text);
        builder.setSubText(params.subText);
        builder.setNumber(params.number);
        builder.setLargeIcon(params.largeIcon);
        builder.setColor(ContextCompat.getColor(context, R.color.app_brand_primary));
        builder.setWhen(params.timestamp);
        builder.setSmallIcon(params.smallIcon);
        // An empty history array is treated like null, so no reply history is shown.
        builder.setRemoteInputHistory((params.remoteInputHistory != null && params.remoteInputHistory.length > 0) ? params.remoteInputHistory : null);// 「メッセージと返信」の返信内容を表示する
        NotificationCompat.Style style = params.style;
        // Without a caller-supplied style, a BigTextStyle holding the same text lets long text
        // expand instead of being cut to one line.
        if (style == null) {
            final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            style = bigTextStyle;
            bigTextStyle.bigText(params.text);
        }
        builder.setStyle(style);
        builder.setContentIntent(params.contentIntent);
        builder.setPriority(params.priority);
        // Vibration is cleared only when a preference type exists and disables it; with no
        // preference type the builder's default is left alone.
        if (mPreferenceType != null && !mPreferenceType.isVibrationEnabled(context)) {
            builder.setVibrate(null);
        }
        if (mPreferenceType != null) {
            // getRingtone falls back to the type's default string resource when nothing is stored.
            // An empty result keeps the builder's default sound, and any other value is parsed as
            // a sound URI.
            final String ringtone = mPreferenceType.getRingtone(context);
            if (!ringtone.isEmpty()) {
                builder.setSound(Uri.parse(ringtone));
            }
        }
    }

    /**
     * フォアグランドサービスの通知を行います。
     * @param service 自身のサービス
     */
    public final void startForeground(final IntentService service) {
        // Starts the service in the foreground with a notification that has no title, text or icon
        // set, posted on this constant's channel. For BACKGROUND_SERVICE that channel has
        // importance NONE and the ID is drawn fresh on each call.
        final int notificationId = getNotificationId();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(service, getChannelId());
        final Notification notification = builder.build();
        service.startForeground(notificationId, notification);
    }
}
