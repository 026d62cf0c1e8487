/*
 * Wraps a schedule feed entry: title and content are copied, and the "start_datetime" value in
 * extraJson is turned into a Date plus month and day strings for display. Tapping opens
 * getUserSubtitle() as a web URL.
 */
package jp.oblato.android.pelvetra.typedfeedentity;

import android.content.Context;
import android.net.Uri;

import java.util.Calendar;
import java.util.Date;

import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.android.util.WebIntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * マイスケジュールのFEED
 */
public class ScheduleFeedEntity extends TypedFeedEntity {
    /** 開始日 */
    public Date startDate;
    /** 月 */
    public String month;
    /** 日 */
    public String day;
    /** タイトル */
    public String title;
    /** サブタイトル */
    public String subtitle;

    /**
     *
     * @param fe マイスケジュールのFEED
     */
    public ScheduleFeedEntity(FeedEntity fe) {
        super(fe);

        this.title = fe.feedObject.title;
        this.subtitle = fe.feedObject.content;
        try {
            // A missing key, a value of 0 or unparseable extraJson leaves startDate, month and day
            // null. The value goes to setTimeInMillis, so it is taken as milliseconds since the
            // epoch.
            final long seconds =
                new JSONObject(fe.feedObject.extraJson)
                    .optLong("start_datetime", 0l);
            if (seconds != 0l) {
                // Calendar.getInstance uses the device's default time zone, so the month and day
                // follow local time.
                final Calendar c = Calendar.getInstance();
                c.setTimeInMillis(seconds);

                this.startDate = c.getTime();
                // Calendar.MONTH is zero-based, hence the +1: January gives "1". The day of month
                // is not zero-padded, e.g. "5".
                this.month = String.valueOf(c.get(Calendar.MONTH) + 1);
                this.day = String.valueOf(c.get(Calendar.DATE));
            }
        } catch (final JSONException ignore) {
        }
    }

    @Override
    public final int getViewType() {
        return 6;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final int getLayoutType() {
        return 2000;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void performAction(final Context context) {
        WebIntentUtils.openUrl(context,
                Uri.parse(getUserSubtitle()), 0, null);
    }
}
