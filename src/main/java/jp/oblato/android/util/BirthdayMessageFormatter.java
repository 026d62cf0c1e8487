package jp.oblato.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.oblato.entity.MixiPerson;

/**
 * 投稿日時・最終ログイン・誕生日の表示用文字列を作る static ヘルパ。
 * 投稿日時は3日以内なら「n分前」のような相対表記、それより前は「yyyy/MM/dd HH:mm」で表す。
 */
public final class BirthdayMessageFormatter {

    /** 相対表記を使う期間 */
    private static final long RELATIVE_LIMIT_MILLIS = 3 * DateUtils.DAY_IN_MILLIS;

    private BirthdayMessageFormatter() {
    }

    /**
     * 投稿日時を表示用の文字列にする。日時が無い場合は null。
     *
     * @param context Context
     * @param date    投稿日時
     */
    public static String format(final Context context, final Date date) {
        if (date == null) {
            return null;
        }
        final long now = System.currentTimeMillis();
        final long elapsed = now - date.getTime();
        if (elapsed >= 0 && elapsed < RELATIVE_LIMIT_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(date.getTime(), now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(date);
    }

    /**
     * ステータスの投稿日時を表示用の文字列にする。{@link #format(Context, Date)} と同じ形式。
     */
    public static String formatPostedTime(final Context context, final Date postedTime) {
        return format(context, postedTime);
    }

    /**
     * 最終ログインからの経過分数を表示用の文字列にする。負の値 (不明) なら null。
     *
     * @param minutes 最終ログインからの経過分数
     */
    public static String formatLastLogin(final int minutes) {
        if (minutes < 0) {
            return null;
        }
        final long now = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(now - minutes * DateUtils.MINUTE_IN_MILLIS, now,
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * 誕生日のお祝い文言を HTML で返す。名前は呼び出し側でエスケープしておくこと。
     *
     * @param birthday    誕生日
     * @param escapedName HTML エスケープ済みの表示名
     */
    public static String format(final MixiPerson.Birthday birthday, final String escapedName) {
        if (birthday == null || birthday.getGregorianMonth() == null || birthday.getGregorianDay() == null) {
            return "<b>" + escapedName + "</b>さんの誕生日です";
        }
        return birthday.getGregorianMonth() + "月" + birthday.getGregorianDay() + "日は<b>" + escapedName
                + "</b>さんの誕生日です";
    }
}
