/*
 * Background job that fetches the voice list and shows its first entry on every MainWidget, or
 * switches the widgets to an error state.
 */
package jp.oblato.android.appwidget

import android.content.Context

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

import jp.oblato.android.client.VoiceClient
import jp.oblato.api.exception.MixiApiAccountNotFoundException

/**
 * [MainWidget]の最新の「つぶやき」を更新するためのWorker
 */
class MainWidgetRefreshWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        VoiceClient(applicationContext).use { client ->
            try {
                // Null counts as a failed fetch (OTHER, Failure). An empty list is a normal
                // outcome, so NO_ENTRY is shown but the job still returns Success. Only the
                // missing-account exception is caught; any other exception leaves doWork.
                val voices = client.getVoiceList()
                if (voices == null) {
                    MainWidget.showError(applicationContext, MainWidget.ErrorState.OTHER)
                    return Result.Failure()
                }
                if (voices.isEmpty()) {
                    MainWidget.showError(applicationContext, MainWidget.ErrorState.NO_ENTRY)
                    return Result.Success()
                }
                MainWidget.updateAllWidgets(applicationContext, voices[0])
                return Result.Success()
            } catch (e: MixiApiAccountNotFoundException) {
                MainWidget.showError(applicationContext, MainWidget.ErrorState.NO_ACCOUNT)
                return Result.Failure()
            }
        }
    }

}
