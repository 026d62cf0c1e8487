/*
 * Static wrappers around notification channel, job scheduler, configuration and foreground-service
 * calls. Each is a single platform call with no state of its own.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import jp.oblato.android.app.community.ComposeCommuVoiceActivity;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.shortcut.QuickUploadCamera;

public final class NotificationJobCompat {
    public static NotificationChannel createNotificationChannel(int importance, String id, String name) {
        // Unlike ChannelBuilderCompat, the caller supplies the id, the name and the importance.
        NotificationChannel nc = new NotificationChannel(id, name, importance);
        return nc;
    }

    public static NotificationChannel getGmsAvailabilityChannel(NotificationManager nm) {
        // Returns null until a channel with this id has been created; the id matches
        // ChannelBuilderCompat.createGmsChannel.
        return nm.getNotificationChannel("com.google.android.gms.availability");
    }

    public static void applyStorageNotLow(JobInfo.Builder builder, boolean value) {
        builder.setRequiresStorageNotLow(value);
    }

    public static void enqueueWork(JobScheduler scheduler, JobInfo jobInfo,
                                   JobWorkItem work) {
        // Work enqueued under the id of an already pending job joins that job's queue instead of
        // scheduling a second job.
        scheduler.enqueue(jobInfo, work);
    }

    public static void startForegroundServiceCompat(Context ctx, Intent intent) {
        ctx.startForegroundService(intent);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        // colorMode packs the wide-gamut and HDR bits together, so the caller must pass the
        // combined value.
        configuration.colorMode = colorMode;
    }

    /**
     * Same foreground start as startForegroundServiceCompat; this method and the two below are
     * each typed to one activity or service.
     */
    public static void startForegroundForVoiceCompose(ComposeCommuVoiceActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void startForegroundForUploader(QueuedUploaderService service, Intent intent) {
        service.startForegroundService(intent);
    }

    public static void startForegroundForQuickCamera(QuickUploadCamera activity, Intent intent) {
        activity.startForegroundService(intent);
    }
}
