/*
 * Draws a home-screen widget that lists up to five recent activities, each with an avatar, a type
 * icon and a tap action, or shows an error panel, and keeps a periodic background refresh
 * scheduled. Callers pass activity and bitmap lists to updateAllWidgets or updateWidgets, or an
 * error state to showError, and each of these builds the views per widget id through updateWidget.
 * updateWidget also stores the lists in the companion fields, so onUpdate can redraw from them
 * without new data. onUpdate then reschedules the unique refresh work from the saved preference,
 * and onDisabled cancels that work.
 */
package jp.oblato.android.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.preference.PreferenceManager
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import jp.oblato.android.MixiAnalyticFrom
import jp.oblato.android.R
import jp.oblato.android.app.home.ui.HomeActivity
import jp.oblato.android.app.photo.PhotoEntryDetailActivity
import jp.oblato.api.FeedResourceId
import jp.oblato.api.ResourceIdFormatException
import jp.oblato.api.entity.MixiActivity
import app.sync.SyncPeriodMapper
import tagging.Tagged
import java.util.concurrent.TimeUnit

/**
 * 新着ウィジェットのプロバイダです。
 */
@Tagged("update_widget")
class UpdatesWidget : AppWidgetProvider() {

    companion object {

        /**
         * Last lists given to updateWidget, held in memory for the whole process; every call
         * overwrites them, and error draws set both to null.
         */
        private var activities: ArrayList<MixiActivity>? = null
        /**
         * Read in step with activities: the bitmap at index k is the avatar for the activity at
         * index k.
         */
        private var bitmaps: ArrayList<Bitmap>? = null

        /**
         * The value "no" cancels the work; any other value, null included, enqueues it. A period
         * with no entry in the loaded map falls back to 60 * 15 = 900 seconds. WorkManager raises
         * intervals below its 15-minute minimum.
         */
        fun scheduleRefresh(context: Context, period: String?) {
            val workManager = WorkManager.getInstance(context)
            if (period == "no") {
                workManager.cancelUniqueWork("updates_widget_refresh_worker")
            } else {
                val constraintBuilder = Constraints.Builder()
                constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED)
                constraintBuilder.setRequiresBatteryNotLow(true)
                val widgetIntervals = SyncPeriodMapper.loadSyncPeriods(context)
                val interval = widgetIntervals[period] as Int? ?: 60 * 15
                val requestBuilder = PeriodicWorkRequest.Builder(UpdatesWidgetRefreshWorker::class.java, interval.toLong(), TimeUnit.SECONDS)
                requestBuilder.setConstraints(constraintBuilder.build())
                val request = requestBuilder.build()
                // UPDATE keeps one job under this name and changes its interval and constraints,
                // so repeated calls never stack duplicate work.
                workManager.enqueueUniquePeriodicWork("updates_widget_refresh_worker", ExistingPeriodicWorkPolicy.UPDATE, request)
            }
        }

        /**
         * Passes null lists, which hides the content and clears the stored lists, so a later
         * onUpdate does not redraw stale entries.
         */
        fun showError(context: Context, errorState: ErrorState) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, UpdatesWidget::class.java))
            for (appWidgetId in appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId, null, null, errorState)
            }
        }

        /**
         * Every given id gets the same lists with the error panel hidden.
         */
        fun updateWidgets(context: Context, activities: ArrayList<MixiActivity>?, bitmaps: ArrayList<Bitmap>?, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
            for (appWidgetId in appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId, activities, bitmaps, null)
            }
        }

        fun updateAllWidgets(context: Context, activities: ArrayList<MixiActivity>?, bitmaps: ArrayList<Bitmap>?) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, UpdatesWidget::class.java))
            updateWidgets(context, activities, bitmaps, appWidgetManager, appWidgetIds)
        }

        /**
         * Builds a fresh RemoteViews on each call, so any view not set here falls back to its
         * default in the layout.
         */
        private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, activities: ArrayList<MixiActivity>?, bitmaps: ArrayList<Bitmap>?, errorState: ErrorState?) {

            UpdatesWidget.activities = activities
            UpdatesWidget.bitmaps = bitmaps

            val remoteViews = RemoteViews(context.packageName, R.layout.updateswidget)
            // A null errorState hides the error panel.
            when (errorState) {
                ErrorState.NO_ACCOUNT -> {
                    remoteViews.setViewVisibility(R.id.errorView, View.VISIBLE)
                    remoteViews.setTextViewText(R.id.errorText, context.getString(R.string.appwidget_updates_error_no_account))
                }
                ErrorState.NO_ENTRY -> {
                    remoteViews.setViewVisibility(R.id.errorView, View.VISIBLE)
                    remoteViews.setTextViewText(R.id.errorText, context.getString(R.string.appwidget_updates_error_no_entry))
                }
                ErrorState.OTHER -> {
                    remoteViews.setViewVisibility(R.id.errorView, View.VISIBLE)
                    remoteViews.setTextViewText(R.id.errorText, context.getString(R.string.appwidget_updates_error_fail))
                }
                else -> {
                    remoteViews.setViewVisibility(R.id.errorView, View.GONE)
                }
            }

            // The error and content panels are set independently, so an empty list with no error
            // state shows neither.
            remoteViews.setViewVisibility(R.id.contentView, if (activities == null || activities.isEmpty()) View.GONE else View.VISIBLE)

            val tapIntent = Intent(Intent.ACTION_MAIN)
            tapIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            tapIntent.component = ComponentName(context, HomeActivity::class.java.name)
            // Request code 0 is fixed, so every widget shares this one launcher PendingIntent for
            // HomeActivity.
            remoteViews.setOnClickPendingIntent(R.id.errorView, PendingIntent.getActivity(context, 0, tapIntent, PendingIntent.FLAG_IMMUTABLE))

            if (activities != null) {

                // Only five slots exist, so activities past the fifth are never shown.
                val entryViewIds = intArrayOf(R.id.entryView0, R.id.entryView1, R.id.entryView2, R.id.entryView3, R.id.entryView4)
                val imageIds = intArrayOf(R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4)
                val stateIds = intArrayOf(R.id.state0, R.id.state1, R.id.state2, R.id.state3, R.id.state4)
                val textIds = intArrayOf(R.id.text0, R.id.text1, R.id.text2, R.id.text3, R.id.text4)

                // i and activityItr always move together, because every path through the loop ends
                // by advancing both. With 3 activities, slots 0–2 are filled and slots 3 and 4 are
                // hidden.
                var activityItr = 0
                for (i in 0 until entryViewIds.size) {
                    if (activityItr >= activities.size) {
                        remoteViews.setViewVisibility(entryViewIds[i], View.GONE)
                        continue
                    }

                    remoteViews.setViewVisibility(entryViewIds[i], View.VISIBLE)

                    // A null bitmap list falls back to the placeholder image; a non-null list
                    // shorter than the activities makes get throw IndexOutOfBoundsException.
                    val bitmap = bitmaps?.get(activityItr)
                    if (bitmap != null) {
                        remoteViews.setImageViewBitmap(imageIds[activityItr], bitmap)
                    } else {
                        remoteViews.setImageViewResource(imageIds[activityItr], R.drawable.profile_image_dummy_circle)
                    }

                    val activity = activities[activityItr]
                    remoteViews.setTextViewText(textIds[activityItr], activity.actor?.displayName)

                    val state: Int
                    // Unknown types are logged and get the article icon, so state is always
                    // assigned.
                    when (activity.target.type) {
                        MixiActivity.ActivityObjectType.ARTICLE -> state = R.drawable.activitystream_icon_article
                        MixiActivity.ActivityObjectType.EVENT -> state = R.drawable.activitystream_icon_event
                        MixiActivity.ActivityObjectType.PHOTO_ALBUM -> state = R.drawable.activitystream_icon_album
                        MixiActivity.ActivityObjectType.PHOTO -> state = R.drawable.activitystream_icon_photo
                        MixiActivity.ActivityObjectType.SERVICE -> state = R.drawable.activitystream_icon_service
                        MixiActivity.ActivityObjectType.SHARE -> state = R.drawable.activitystream_icon_share
                        MixiActivity.ActivityObjectType.STATUS -> state = R.drawable.activitystream_icon_status
                        MixiActivity.ActivityObjectType.VIDEO -> state = R.drawable.activitystream_icon_video
                        MixiActivity.ActivityObjectType.PERSON -> state = R.drawable.activitystream_icon_person
                        MixiActivity.ActivityObjectType.REVIEW -> state = R.drawable.activitystream_icon_review
                        else -> {
                            Log.e(UpdatesWidget::class.java.simpleName, "unexpected object type")
                            state = R.drawable.activitystream_icon_article
                        }
                    }

                    remoteViews.setImageViewResource(stateIds[activityItr], state)

                    val intent: Intent

                    // Photos open in the in-app detail screen with the parsed id. Other entries
                    // open their content URL through a new-task web intent. Entries with neither
                    // get no tap action.
                    if (activity.target.type == MixiActivity.ActivityObjectType.PHOTO) {
                        intent = Intent(context, PhotoEntryDetailActivity::class.java)
                        try {
                            val resourceId = FeedResourceId.parse(activity.target.url)
                            intent.putExtra("jp.oblato.android.app.photo.PhotoEntryDetailActivity.EXTRA_RESOURCE_ID", resourceId)
                        } catch (e: ResourceIdFormatException) {
                            Log.e(UpdatesWidget::class.java.simpleName, "malformed resource id:" + activity.target.url)
                            activityItr++
                            continue
                        }

                        // A random request code keeps each PendingIntent distinct. Intents that
                        // differ only in extras would otherwise match an existing PendingIntent
                        // and share its resource id.
                        val pendingIntent = PendingIntent.getActivity(context, (Math.random() * Integer.MAX_VALUE).toInt(), intent, PendingIntent.FLAG_IMMUTABLE)
                        remoteViews.setOnClickPendingIntent(entryViewIds[i], pendingIntent)
                    } else if (activity.target.content != null) {
                        intent = jp.oblato.android.util.WebIntentUtils.createNewTaskIntent(context.applicationContext, Uri.parse(activity.target.content), MixiAnalyticFrom.APPWIDGET_UPDATES)
                        val pendingIntent = PendingIntent.getActivity(context, (Math.random() * Integer.MAX_VALUE).toInt(), intent, PendingIntent.FLAG_IMMUTABLE)
                        remoteViews.setOnClickPendingIntent(entryViewIds[i], pendingIntent)
                    }

                    activityItr++
                }
            }

            // Errors are caught here, inside the per-widget call, so one failed update is logged
            // and the loop over ids goes on.
            try {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
            } catch (e: RuntimeException) {
                Log.e(UpdatesWidget::class.java.simpleName, "Cannot update AppWidget", e)
            }
        }
    }

    /**
     * updateWidget maps each value to its own error string.
     */
    enum class ErrorState {
        NO_ENTRY, NO_ACCOUNT, OTHER
    }

    /**
     * Redraws only when both stored lists are non-null, which means the last draw used data. It
     * then reschedules on every call, using "fifteen_minutes" when no preference is saved.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val activities = activities
        val bitmaps = bitmaps

        if (activities != null && bitmaps != null) {
            updateWidgets(context, activities, bitmaps, appWidgetManager, appWidgetIds)
        }

        val pref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val period = pref.getString("widgetUpdatePeriod", "fifteen_minutes")
        scheduleRefresh(context, period)
    }

    /**
     * Called when the last widget instance is removed. The work name must match the one in
     * scheduleRefresh for the cancel to work.
     */
    override fun onDisabled(context: Context) {
        val workManager = WorkManager.getInstance(context)
        workManager.cancelUniqueWork("updates_widget_refresh_worker")
    }
}
