package jp.oblato.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

/**
 * 投稿日時などの表示用文字列を作るヘルパ。
 * 3日以内は「n分前」のような相対表記、それより前は日時で表す。
 */
public class DateStringHelper {

    /** 相対表記を使う期間 */
    static final long RELATIVE_LIMIT_MILLIS = 3 * DateUtils.DAY_IN_MILLIS;

    @Inject
    private Context mContext;

    /**
     * 日時を「yyyy/MM/dd HH:mm」で返す。
     */
    public static String format(Date date) {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(date);
    }

    /**
     * Same form as {@link #format(Date)}; kept for the renderers that name it so.
     */
    public static String toDisplayString(Date date) {
        return format(date);
    }

    /**
     * 日時を表示用の形式で返す。
     */
    public String formatDate(Date date) {
        return format(date);
    }

    /**
     * 日付と時刻を、端末の設定 (12/24時間) に合わせて返す。
     */
    public String formatDateTime(Date date) {
        return DateUtils.formatDateTime(mContext, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * 現在から見た経過時間 (「5分前」など) を返す。未来の日時は「0分前」ではなくそのまま相対表記になる。
     */
    public String formatRelativeTime(Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * 3日以内なら相対表記、それより前なら {@link #format(Date)} の形式で返す。
     */
    public String getDateString(Date date) {
        final long now = System.currentTimeMillis();
        final long elapsed = now - date.getTime();
        if (elapsed >= 0 && elapsed < RELATIVE_LIMIT_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(date.getTime(), now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        return format(date);
    }

    /**
     * Same as {@link #getDateString(Date)}.
     */
    public String toDateString(Date date) {
        return getDateString(date);
    }

    /**
     * 最終ログインからの経過分数を表示用の文字列にする。負の値 (不明) なら null。
     *
     * @param minutes 最終ログインからの経過分数
     */
    public String formatLastLogin(int minutes) {
        if (minutes < 0) {
            return null;
        }
        final long now = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(now - minutes * DateUtils.MINUTE_IN_MILLIS, now,
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
