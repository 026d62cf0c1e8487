/*
 * Posts at most one round of birthday notifications per day. notifyIfNeeded checks the user's
 * on/off setting, then isNotifiedToday reads the last notified day from a dedicated preferences
 * file. Only when that day is before today does notifyBirthdays post one notification per person
 * from the graph helper, plus one for the user's own birthday. The shared state is the
 * "birthdayLastNotificationDate" string, which saveLastNotificationDate writes as YYYY-MM-DD and
 * isNotifiedToday parses back. buildNotification gives each notification a PendingIntent that
 * opens that person's profile screen.
 */
package jp.oblato.android.app.notification.model;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import graph.GraphHelper;
import app.myself.MyselfProvider;

import hirondelle.date4j.DateTime;

import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;
import javax.inject.Named;

import jp.oblato.android.R;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.notification.MixiNotification.NotificationParams;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.entity.MixiPerson;

import roboguice.inject.ContextSingleton;

/**
 * mixiの誕生日を通知するためのクラス.
 */
@ContextSingleton
public class BirthdayNotifier {

    /**
     * Field injection runs after the constructor returns, so the constructor must not use this
     * field.
     */
    @Inject
    private Application mApplicationContext;
    private MyselfProvider myselfHelper;
    /**
     * Holds the preferences file for the last notification day, separate from the default
     * preferences that hold the on/off setting.
     */
    private final MixiPreferenceFiles preferenceFiles;
    @Inject
    private GraphHelper mGraphHelper;

    @Inject
    public BirthdayNotifier(@Named("birthday_notification.app_pref_file_name")
    MixiPreferenceFiles preferenceFiles) {
        this.preferenceFiles = preferenceFiles;
    }

    @Inject
    void setMyselfHelper(MyselfProvider myselfHelper) {
        this.myselfHelper = myselfHelper;
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private NotificationParams buildNotification(String subText, String title, String message, Intent intent) {
        // A random request code in [0, Integer.MAX_VALUE) keeps each person's PendingIntent
        // distinct; intents that differ only in extras match, so a shared code with
        // FLAG_UPDATE_CURRENT would rewrite earlier extras and every notification would open the
        // last person's profile.
        final int requestCode = new Random().nextInt(Integer.MAX_VALUE);
        NotificationParams notifyParams = new NotificationParams();
        notifyParams.number = R.drawable.ic_stat_mixi_notification;
        notifyParams.subText = subText;
        notifyParams.timestamp = System.currentTimeMillis();
        notifyParams.title = title;
        notifyParams.text = message;
        notifyParams.autoCancel = true;
        notifyParams.clearable = false;
        notifyParams.contentIntent = PendingIntent.getActivity(mApplicationContext, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return notifyParams;
    }

    /**
     * 今日すでに通知したことがあるか.
     *
     * @return true: 通知したことがある / 異常データを今日の日付で上書きした, false: 通知したことがない
     */
    public final boolean isNotifiedToday() {
        // Returns true when the stored day is today or later. Returns false when nothing is
        // stored, when the value lacks year, month or day, or when it is an earlier day. A
        // non-string preference or a value that fails to parse is overwritten with today and
        // counts as notified, so bad data suppresses notifications for that day instead of
        // repeating them.
        final DateTime now = DateTime.today(TimeZone.getDefault());
        DateTime lastNotifiedDateTime = null;
        String lastNotifiedString = null;
        try {
            lastNotifiedString = preferenceFiles.getPreferences(mApplicationContext)
                    .getString("birthdayLastNotificationDate", "");
        } catch (ClassCastException e) {
            // 設定値に異常があるので、今日の日付で上書きする
            lastNotifiedDateTime = DateTime.today(TimeZone.getDefault());
            // lastNotifiedString stays null on this path, so the parse block below is skipped and
            // this fresh value decides the result.
            saveLastNotificationDate(lastNotifiedDateTime);
        }
        if (!TextUtils.isEmpty(lastNotifiedString)) {
            // date4j parses lazily, so a bad string only fails when unitsAllPresent runs; that is
            // why the call sits inside the try.
            final DateTime parsedDateTime = new DateTime(lastNotifiedString);
            try {
                // 日時フィールドのバリデーション
                if (parsedDateTime.unitsAllPresent(DateTime.Unit.YEAR, DateTime.Unit.MONTH, DateTime.Unit.DAY)) {
                    lastNotifiedDateTime = parsedDateTime;
                }
            } catch (RuntimeException e) {
                // 解析できない値なので、今日の日付で上書きする
                lastNotifiedDateTime = DateTime.today(TimeZone.getDefault());
                saveLastNotificationDate(lastNotifiedDateTime);
            }
        }

        if (lastNotifiedDateTime != null) {
            // Both sides are cut to start of day, so a time part in the stored value cannot make
            // the same day compare as later or earlier.
            lastNotifiedDateTime = lastNotifiedDateTime.getStartOfDay();
            final DateTime today = now.getStartOfDay();
            if (lastNotifiedDateTime.compareTo(today) > 0) {
                // 未来の日付が記録されている場合も通知済みとみなす
                return true;
            } else if (lastNotifiedDateTime.equals(today)) {
                // 今日の日付だった場合、本処理を何度も通過して通知を出し続けるのを避ける
                return true;
            }
        }
        return false;
    }

    /**
     * 今日すでに通知を出していなければ、通知を出す.
     */
    public final void notifyIfNeeded() {
        // 通知を出すか、の設定値をチェック
        final boolean notifyBirthday = MixiPreferenceFiles.getDefaultPreferences(mApplicationContext)
                .getBoolean("birthdayNotification", true);
        if (!notifyBirthday) {
            return;
        }
        // The finally block writes today's date even when isNotifiedToday returns true or
        // notifyBirthdays throws, so a failed run is not retried until the next day; the early
        // return for a disabled setting writes nothing.
        try {
            // 今日すでに通知を出しているか、をチェック
            if (isNotifiedToday()) {
                return;
            }
            notifyBirthdays();
        } finally {
            // 通知を試行した旨を記録
            markNotifiedNow();
        }
    }

    /**
     * 最終誕生日通知日時を記録する.
     *
     * @param dateTime 日時
     */
    public final void saveLastNotificationDate(final DateTime dateTime) {
        // Writes the pattern that isNotifiedToday parses back. apply() updates the in-memory
        // preferences at once and persists asynchronously.
        final String lastNotificationDate = dateTime.format("YYYY-MM-DD");
        final SharedPreferences.Editor editor = preferenceFiles.getPreferences(mApplicationContext).edit();
        editor.putString("birthdayLastNotificationDate", lastNotificationDate);
        editor.apply();
    }

    /**
     * 誕生日通知を試行した旨を記録する.
     */
    public final void markNotifiedNow() {
        final DateTime now = DateTime.today(TimeZone.getDefault());
        saveLastNotificationDate(now);
    }

    /**
     * 誕生日通知を出す.
     */
    protected final void notifyBirthdays() {
        // Each person gets a separate NEAR_BIRTHDAY notification; an empty iterable posts none.
        Iterable<MixiPerson> birthdayPeople = mGraphHelper.getBirthdayPersons();
        for (MixiPerson person : birthdayPeople) {
            Intent intent = new Intent(mApplicationContext, MixiProfileActivity.class);
            intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", person);
            intent.putExtra("from_notification_bar", "mixi_birthday");
            String title = mApplicationContext.getString(R.string.birthday_notification_text_default);
            String message = mApplicationContext.getString(R.string.birthday_notification_name_message,
                    person.getDisplayName());
            String subText = mApplicationContext.getString(R.string.birthday_notification_friend_subtext);
            person.getId();
            NotificationParams notifyParams = buildNotification(subText, title, message, intent);

            // アイコン画像
            try {
                // submit().get() blocks the calling thread until the bitmap has loaded or failed.
                notifyParams.largeIcon = com.bumptech.glide.Glide.with(mApplicationContext).asBitmap()
                        .load(person.getProfileImage().getUrl()).submit().get();
                // If the icon fails to load, the notification is shown without it below.
                MixiNotification.NEAR_BIRTHDAY.show(mApplicationContext, notifyParams, null);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                if (e instanceof InterruptedException) {
                    // Restores the interrupt flag that catching InterruptedException cleared, so
                    // callers further up can still see it.
                    Thread.currentThread().interrupt();
                }
                MixiNotification.NEAR_BIRTHDAY.show(mApplicationContext, notifyParams, null);
            }
        }

        // The user's own notification depends only on the cached profile; with no cache it is
        // skipped.
        MixiPersonProfile profile = myselfHelper.loadCachedProfile();
        MixiPerson user = profile != null ? profile.toMixiPerson() : null;
        // 今日が誕生日の場合は通知を作成する（それ以外の場合はスルー）
        if (user != null && user.getBirthday().isCelebratedWithin(0)) {
            Intent intent = new Intent(mApplicationContext, MixiProfileActivity.class);
            intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", user);
            intent.putExtra("from_notification_bar", "mixi_birthday");
            String title = mApplicationContext.getString(R.string.birthday_notification_my_title);
            String message = mApplicationContext.getString(R.string.birthday_notification_my_message);
            String subText = mApplicationContext.getString(R.string.birthday_notification_my_subtext);
            user.getId();
            NotificationParams notifyParams = buildNotification(subText, title, message, intent);
            MixiNotification.NEAR_BIRTHDAY.show(mApplicationContext, notifyParams, null);
        }

        // Records today even after a run that posted nothing, so isNotifiedToday returns true for
        // the rest of the day.
        markNotifiedNow();
    }
}
