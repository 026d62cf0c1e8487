/*
 * Single-call wrappers for job work items, receiver registration, channel badges, decode color
 * space, canvas clipping and starting foreground services from specific activities and services.
 * No state is shared between them.
 */
package compat;

import android.app.NotificationChannel;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.RectF;

import androidx.fragment.app.FragmentActivity;

import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.android.app.community.ComposeEnqueteActivity;
import jp.oblato.android.app.community.ComposeTopicActivity;
import jp.oblato.android.app.review.ReviewEntryDetailActivity;
import jp.oblato.android.profile.wall.WallComposeActivity;
import jp.oblato.android.push.FirebaseMessageService;
import jp.oblato.android.service.QueuedUploaderService;

public final class ComponentCompat {
    // JobWorkItem
    public static JobWorkItem createJobWorkItem(Intent work) {
        // Wraps the intent so it can be handed to JobScheduler.enqueue, as
        // NotificationJobCompat.enqueueWork does.
        return new JobWorkItem(work);
    }

    // Context
    public static Intent registerNotExportedReceiver(Context ctx, IntentFilter filter) {
        // With a null receiver nothing is registered: the call only returns the latest sticky
        // broadcast matching the filter, or null if there is none, so there is nothing to
        // unregister later.
        return ctx.registerReceiver(null, 
                filter, 
                Context.RECEIVER_NOT_EXPORTED);
    }

    // NotificationChannel
    public static void disableBadge(NotificationChannel ch) {
        ch.setShowBadge(false);
    }

    // BitmapFactory.Options
    public static void setPreferredColorSpace(BitmapFactory.Options op, ColorSpace csp) {
        // Passing null here has the same effect as ChannelBuilderCompat.clearColorSpace.
        op.inPreferredColorSpace = csp;
    }

    // Canvas.clipOutRect
    public static void clipOutRect(Canvas canvas, RectF rect) {
        // Subtracts the rectangle from the current clip, so later drawing inside it does not
        // appear.
        canvas.clipOutRect(rect);
    }

    /**
     * Accepts any FragmentActivity, whereas the methods below each take one concrete activity or
     * service type. All of them forward the intent to startForegroundService.
     */
    public static void startForegroundForFragment(FragmentActivity host, Intent intent) {
        host.startForegroundService(intent);
    }

    public static void startForegroundForMessage(MessageComposeActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void startForegroundForEnquete(ComposeEnqueteActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void startForegroundForTopic(ComposeTopicActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void startForegroundForReview(ReviewEntryDetailActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void startForegroundForWall(WallComposeActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void startForegroundForMessaging(FirebaseMessageService service, Intent intent) {
        service.startForegroundService(intent);
    }

    public static void registerServiceReceiver(QueuedUploaderService service, BroadcastReceiver receiver, IntentFilter filter) {
        // Same not-exported registration as ChannelBuilderCompat.registerWorkerReceiver, typed to
        // the uploader service. The caller still has to unregister the receiver.
        service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
