/*
 * Background job that likes or unlikes one voice, then re-reads that voice and redraws every
 * MainWidget with it. Failures are shown on the widgets through MainWidget.showError and end the
 * job with Result.Failure, which WorkManager does not retry.
 */
package jp.oblato.android.appwidget

import android.content.Context

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

import jp.oblato.android.client.VoiceClient
import jp.oblato.api.client.MixiVoiceApiClient
import jp.oblato.api.exception.MixiApiAccountNotFoundException

/**
 * [MainWidget]の「つぶやき」をいいね/いいね解除するためのWorker
 */
class MainWidgetFavoriteWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        // Without a voiceId the job fails before any request or widget change. A missing liked
        // flag reads as false, so the call unlikes.
        val voiceId = inputData.getString("voiceId") ?: return Result.Failure()
        val liked = inputData.getBoolean("liked", false)

        VoiceClient(applicationContext).use { client ->
            try {
                client.setVoiceLiked(voiceId, liked)
            } catch (e: MixiApiAccountNotFoundException) {
                MainWidget.showError(applicationContext, MainWidget.ErrorState.NO_ACCOUNT)
                return Result.Failure()
            }

            try {
                // The catch below takes any Exception, including the NullPointerException from
                // voice!! when getVoice returns null, and maps it to ErrorState.OTHER.
                val voice = client.getVoice(voiceId, MixiVoiceApiClient.PagingOptions())
                MainWidget.updateAllWidgets(applicationContext, voice!!)
            } catch (e: Exception) {
                MainWidget.showError(applicationContext, MainWidget.ErrorState.OTHER)
                return Result.Failure()
            }
            return Result.Success()
        }
    }
}
