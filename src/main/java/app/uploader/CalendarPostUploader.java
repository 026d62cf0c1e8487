/*
 * Uploads a queued calendar post. doUpload creates a CalendarApi and passes the item's calendar to
 * createCalendarEvent. It reports the outcome through its int return and, when the item carries
 * one, through the item's ResultReceiver. The API object is closed on every exit, including
 * rethrown errors. The title, summary and icon getters supply resource ids and text for showing
 * the post's state.
 */
package app.uploader;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import fileutil.IoUtils;
import jp.oblato.android.R;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.CalendarPostItem;
import jp.oblato.api.client.CalendarApi;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiServerException;

public class CalendarPostUploader extends PostUploadHandler {
    @Override
    public final int getTitleRes() {
        return R.string.calendar_post_complete;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources resources, BasePostItem basePostItem, boolean z) {
        return new Pair(resources.getString(R.string.calendar_post_failed), basePostItem.getText());
    }

    @Override
    public final int getIconRes() {
        return R.string.status_title_post_calendar;
    }

    @Override
    public final int doUpload(QueuedUploaderService queuedUploaderService, BasePostItem basePostItem, UploadProgressListener work) {
        // Any other BasePostItem subtype throws ClassCastException here, before an API object
        // exists.
        CalendarPostItem calendarPostItem = (CalendarPostItem) basePostItem;
        ResultReceiver resultReceiver = calendarPostItem.getResultReceiver();
        CalendarApi calendarApi = null;
        try {
            calendarApi = CalendarApi.create(queuedUploaderService.getApplicationContext());
            String createCalendarEvent = calendarApi.createCalendarEvent(calendarPostItem.getCalendar());
            // The receiver's codes run opposite to the return value. On success it gets 0, with
            // the new event's id under "_resource_id", and the method returns 1; on the failures
            // below that notify it, it gets 1 with no bundle and the method returns 0.
            if (resultReceiver != null) {
                Bundle bundle = new Bundle();
                bundle.putString("_resource_id", createCalendarEvent);
                resultReceiver.send(0, bundle);
            }
        } catch (MixiApiAccountNotFoundException e) {
            IoUtils.closeQuietly(calendarApi);
            if (resultReceiver != null) {
                resultReceiver.send(1, null);
            }
            return 0;
        } catch (MixiApiNetworkException e) {
            e.getMessage();
            IoUtils.closeQuietly(calendarApi);
            return 2;
        } catch (MixiApiServerException e) {
            e.getMessage();
            IoUtils.closeQuietly(calendarApi);
            if (resultReceiver != null) {
                resultReceiver.send(1, null);
            }
            return 0;
        } catch (MixiApiException e) {
            e.getMessage();
            IoUtils.closeQuietly(calendarApi);
            if (resultReceiver != null) {
                resultReceiver.send(1, null);
            }
            return 0;
        } catch (Throwable th) {
            IoUtils.closeQuietly(calendarApi);
            throw th;
        }
        IoUtils.closeQuietly(calendarApi);
        return 1;
    }
}
