/*
 * Background job that fetches friend updates and loads one avatar bitmap per update synchronously
 * on the worker thread. It passes both lists, with every UpdatesWidget id, to
 * UpdatesWidget.updateWidgets. Null, empty and missing-account outcomes go through
 * UpdatesWidget.showError, the same way as in the MainWidget workers.
 */
package jp.oblato.android.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

import jp.oblato.android.client.UpdatesClient
import jp.oblato.android.util.ImageViewLoader
import jp.oblato.api.exception.MixiApiAccountNotFoundException

/**
 * [UpdatesWidget]の最新の更新情報を更新するためのWorker
 */
class UpdatesWidgetRefreshWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        UpdatesClient(applicationContext).use { client ->
            try {
                val activities = client.getFriendUpdates()
                if (activities == null) {
                    UpdatesWidget.showError(applicationContext, UpdatesWidget.ErrorState.OTHER)
                    return Result.Failure()
                }
                if (activities.isEmpty()) {
                    UpdatesWidget.showError(applicationContext, UpdatesWidget.ErrorState.NO_ENTRY)
                    return Result.Success()
                }

                ImageViewLoader(applicationContext)
                val avatarBitmaps = arrayListOf<Bitmap>()
                for (activity in activities) {
                    // A missing actor, media link or URL gives a null uri. The regex drops the
                    // first match of an optional s, m, x or xl followed by any character and jpg:
                    // "p1s.jpg" and "p1xl.jpg" both become "p1.jpg", while "p1.jpg" is rewritten
                    // to itself.
                    val uri =
                        activity.getActor()?.getMediaLink()?.getUrl()?.toString()
                            ?.replaceFirst("([sm]?|xl?).jpg".toRegex(), ".jpg")
                    // Bitmaps are appended in the same order as activities, so index i of
                    // avatarBitmaps belongs to activities[i].
                    avatarBitmaps.add(ImageViewLoader.loadBitmapSync(applicationContext, uri))
                }
                val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
                // Every placed instance of the UpdatesWidget provider is redrawn in one call.
                val ids = appWidgetManager.getAppWidgetIds(
                    ComponentName(applicationContext, UpdatesWidget::class.java)
                )
                UpdatesWidget.updateWidgets(applicationContext, activities, avatarBitmaps, appWidgetManager, ids)
                return Result.Success()

            } catch (e: MixiApiAccountNotFoundException) {
                UpdatesWidget.showError(applicationContext, UpdatesWidget.ErrorState.NO_ACCOUNT)
                return Result.Failure()
            }
        }
    }
}
