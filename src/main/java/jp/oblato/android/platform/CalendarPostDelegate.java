/*
 * Turns the "_calendar" extra into a MixiCalendar and wraps it with the caller's ResultReceiver in
 * a CalendarPostItem. The item is then queued on QueuedUploaderService under the "post" extra. A
 * missing calendar or a failed conversion ends the call silently, and nothing is sent to the
 * receiver.
 */
package jp.oblato.android.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ResultReceiver;

import java.net.MalformedURLException;
import java.security.InvalidParameterException;

import compat.NotificationJobCompat;
import jp.oblato.android.platform.api.entity.Calendar;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.CalendarPostItem;
import jp.oblato.api.entity.MixiCalendar;

public class CalendarPostDelegate implements IntentDelegate {

    @Override
    public final void handle(final Context context, final Intent intent) {
        Calendar calendar = intent.getParcelableExtra("_calendar");
        if (calendar == null) {
            return;
        }
        MixiCalendar calendarJava;
        try {
            calendarJava = EntityConverter.toCalendar(calendar);
        } catch (InvalidParameterException e) {
            return;
        } catch (MalformedURLException e) {
            return;
        }
        final CalendarPostItem calendarUploaderItem = new CalendarPostItem(calendarJava);
        ResultReceiver receiver = intent.getParcelableExtra("_receiver");
        // The receiver is handed on as read, even when the intent carried none.
        calendarUploaderItem.setResultReceiver(receiver);
        final Intent serviceIntent = new Intent(context, QueuedUploaderService.class);
        serviceIntent.putExtra("post", calendarUploaderItem);
        // Android O restricts starting services from the background, so on O and later the compat
        // helper starts it as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationJobCompat.startForegroundServiceCompat(context, serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

}
