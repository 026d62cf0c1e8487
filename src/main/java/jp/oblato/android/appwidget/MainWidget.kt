/*
 * Renders one voice per home-screen widget instance, or an error message in its place, and lets
 * the user open a toolbox, toggle a favorite or start composing. The framework calls onUpdate,
 * which redraws each instance with the cached currentVoice and schedules periodic refresh work.
 * updateWidget rebuilds the whole RemoteViews each time and attaches PendingIntents that send taps
 * to ActionService. ActionService then calls updateWidget again or enqueues favorite work.
 * currentVoice is overwritten by every updateWidget call. scheduleRefresh and onDisabled share the
 * unique work name "main_widget_refresh_worker".
 */
package jp.oblato.android.appwidget

import android.app.IntentService
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.preference.PreferenceManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.impl.WorkManagerImpl

import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import java.util.concurrent.TimeUnit

import jp.oblato.android.R
import jp.oblato.android.app.compose.ComposeActivity
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier
import jp.oblato.android.app.home.ui.HomeActivity
import jp.oblato.android.app.photo.PhotoWizardActivity
import jp.oblato.android.notification.MixiNotification
import jp.oblato.android.util.DateFormatter
import jp.oblato.android.util.ImageViewLoader
import jp.oblato.api.entity.MixiVoice
import jp.oblato.entity.MixiPerson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.emoji.HtmlEmojiParser
import app.inject.RoboInjectors
import app.sync.SyncPeriodMapper
import jp.oblato.android.myself.MyselfHelper
import tagging.Tagged

@Tagged("main_widget")
class MainWidget : AppWidgetProvider() {

    /**
     * Selects the message shown in the error container. It travels inside the toolbox intents as a
     * serializable extra, so an error view survives the open/close round trip.
     */
    enum class ErrorState {
        NO_ENTRY,
        NO_ACCOUNT,
        OTHER
    }

    /**
     * Receives the widget's tap intents. IntentService handles them one at a time on its own
     * worker thread, so the synchronous image load in updateWidget does not run on the main thread
     * here.
     */
    class ActionService : IntentService("ActionService") {
        override fun onCreate() {
            super.onCreate()

            // From O on, updateWidget builds these intents with getForegroundService, which
            // requires the service to call startForeground shortly after it starts. Doing this in
            // onCreate covers every action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MixiNotification.BACKGROUND_SERVICE.startForeground(this)
            }
        }

        /**
         * A null intent is ignored, and an action that matches no branch of the when does nothing.
         */
        override fun onHandleIntent(intent: Intent?) {
            if (intent == null) {
                return
            }

            when (intent.action) {
                ACTION_OPEN_TOOLBOX -> {
                    val appWidgetManager = AppWidgetManager.getInstance(this)
                    // If the extra is missing, this gives INVALID_APPWIDGET_ID.
                    val appWidgetId = intent.getIntExtra(EXTRA_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                    // The cast is to a nullable type, so a missing extra yields null, which
                    // updateWidget treats as no error.
                    val errorState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        WidgetCompat.getErrorStateExtra(intent) as ErrorState?
                    } else {
                        intent.getSerializableExtra(EXTRA_ERROR_STATE) as ErrorState?
                    }
                    val voice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra(EXTRA_VOICE, MixiVoice::class.java)
                    } else {
                        intent.getParcelableExtra<MixiVoice>(EXTRA_VOICE)
                    }
                    // Re-renders only the tapped instance with the toolbox open. The voice and
                    // error state come from the intent, so the rest of the freshly built
                    // RemoteViews matches what was shown before.
                    updateWidget(this, appWidgetManager, appWidgetId, voice, true, errorState = errorState)
                }
                ACTION_CLOSE_TOOLBOX -> {
                    val appWidgetManager = AppWidgetManager.getInstance(this)
                    val appWidgetId = intent.getIntExtra(EXTRA_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                    val errorState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        WidgetCompat.getErrorStateExtra(intent) as ErrorState?
                    } else {
                        intent.getSerializableExtra(EXTRA_ERROR_STATE) as ErrorState?
                    }
                    val voice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra(EXTRA_VOICE, MixiVoice::class.java)
                    } else {
                        intent.getParcelableExtra<MixiVoice>(EXTRA_VOICE)
                    }
                    // updateWidget sets the intent action to the opposite of the state it draws,
                    // so repeated taps alternate between this branch and ACTION_OPEN_TOOLBOX.
                    updateWidget(this, appWidgetManager, appWidgetId, voice, false, errorState = errorState)
                }
                ACTION_TOGGLE_FAVORITE -> {
                    // Unlike the toolbox branches, this uses the untyped getter on every SDK
                    // level. A missing voice makes the whole action a no-op.
                    val voice = intent.getParcelableExtra<MixiVoice>(EXTRA_VOICE)
                    if (voice != null) {
                        val appWidgetManager = AppWidgetManager.getInstance(this)
                        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(this, MainWidget::class.java))
                        // This intent carries no widget id, so every instance shows the loading
                        // spinner, not just the tapped one. isToolboxOpen defaults to false, so
                        // open toolboxes also collapse.
                        for (widgetId in widgetIds) {
                            updateWidget(this, appWidgetManager, widgetId, voice, isLoading = true)
                        }

                        // liked is the negation of isFeedbackDisabled. For example, a voice with
                        // isFeedbackDisabled false (favorite_false icon shown) sends liked = true.
                        val inputData = Data.Builder()
                                .putString("voiceId", voice.id)
                                .putBoolean("liked", !voice.isFeedbackDisabled)
                                .build()
                        val request = OneTimeWorkRequest.Builder(MainWidgetFavoriteWorker::class.java)
                                .setInputData(inputData)
                                .build()
                        // The request has no unique name, so each tap enqueues its own independent
                        // work request.
                        WorkManagerImpl.getInstance(this).enqueue(listOf(request))
                    }
                }
            }
        }

        /**
         * updateWidget writes these keys and onHandleIntent reads them, so the two sides must use
         * the same constants.
         */
        companion object {
            const val ACTION_OPEN_TOOLBOX = "jp.oblato.android.appwidget.MainWidget.ACTION_OPEN_TOOLBOX"
            const val ACTION_CLOSE_TOOLBOX = "jp.oblato.android.appwidget.MainWidget.ACTION_CLOSE_TOOLBOX"
            const val ACTION_TOGGLE_FAVORITE = "jp.oblato.android.appwidget.MainWidget.ACTION_TOGGLE_FAVORITE"
            const val EXTRA_WIDGET_ID = "jp.oblato.android.appwidget.MainWidget.EXTRA_WIDGET_ID"
            const val EXTRA_ERROR_STATE = "jp.oblato.android.appwidget.MainWidget.EXTRA_ERROR_STATE"
            const val EXTRA_VOICE = "jp.oblato.android.appwidget.MainWidget.EXTRA_VOICE"
        }
    }

    /**
     * Called when the last instance of this provider is removed. It cancels the periodic refresh
     * under the same unique name that scheduleRefresh uses.
     */
    override fun onDisabled(context: Context) {
        WorkManagerImpl.getInstance(context).cancelUniqueWork("main_widget_refresh_worker")
    }

    /**
     * If currentVoice is null, for example after the process has restarted, no redraw happens
     * here. The refresh is still rescheduled from the stored preference, which defaults to
     * "fifteen_minutes".
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        currentVoice?.let { voice -> updateWidgets(context, voice, appWidgetManager, appWidgetIds) }
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val updatePeriod = prefs.getString("widgetUpdatePeriod", "fifteen_minutes")
        scheduleRefresh(context, updatePeriod)
    }

    companion object {

        /**
         * "no" cancels any scheduled refresh and stops. Any other value, including null, falls
         * through to the 900-second fallback when SyncPeriodMapper has no entry for it.
         */
        fun scheduleRefresh(context: Context, updatePeriod: String?) {
            if (updatePeriod == "no") {
                WorkManagerImpl.getInstance(context).cancelUniqueWork("main_widget_refresh_worker")
                return
            }

            // Refresh interval in seconds; 15 minutes when the period is not known
            val seconds = (SyncPeriodMapper.loadSyncPeriods(context)[updatePeriod] as Int?) ?: 900

            // WorkManager clamps periodic intervals below 15 minutes up to its minimum, which the
            // 900-second fallback equals. The constraints defer runs until a network is connected
            // and the battery is not low.
            val request = PeriodicWorkRequest.Builder(MainWidgetRefreshWorker::class.java, seconds.toLong(), TimeUnit.SECONDS)
                    .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .setRequiresBatteryNotLow(true)
                            .build())
                    .build()
            // UPDATE keeps the existing unique work and replaces its specification, so calling
            // this on every onUpdate does not pile up duplicate periodic jobs.
            WorkManagerImpl.getInstance(context).enqueueUniquePeriodicWork("main_widget_refresh_worker", ExistingPeriodicWorkPolicy.UPDATE, request)
        }

        /**
         * Redraws every instance of this provider with the same voice. A null voice hides the
         * header in all of them.
         */
        fun updateAllWidgets(context: Context, voice: MixiVoice?) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, MainWidget::class.java))
            updateWidgets(context, voice, appWidgetManager, appWidgetIds)
        }

        /**
         * Runs on Dispatchers.IO because updateWidget can load the profile bitmap synchronously.
         * It returns before any widget has been updated, and the instances are then drawn one
         * after another within a single coroutine.
         */
        fun updateWidgets(context: Context, voice: MixiVoice?, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
            GlobalScope.launch(Dispatchers.IO) {
                for (appWidgetId in appWidgetIds) {
                    updateWidget(context, appWidgetManager, appWidgetId, voice)
                }
            }
        }

        /**
         * Builds a complete RemoteViews from scratch and hands it to updateAppWidget, which
         * replaces the previous views. Every visibility, text and click target must therefore be
         * set here on each call. Storing voice first means a null voice, as passed by showError,
         * also clears the cache.
         */
        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, voice: MixiVoice?, isToolboxOpen: Boolean = false, isLoading: Boolean = false, errorState: ErrorState? = null) {
            currentVoice = voice
            val securePreferences = RoboInjectors.getScopedInjector(context).getInstance(MyselfHelper::class.java)

            ////
            // View settings
            ////

            val remoteViews = RemoteViews(context.packageName, R.layout.widget_main)

            // A null error hides the container. Each non-null state shows the container with its
            // own string.
            when (errorState) {
                null -> remoteViews.setViewVisibility(R.id.error_container, View.GONE)
                ErrorState.NO_ACCOUNT -> {
                    remoteViews.setViewVisibility(R.id.error_container, View.VISIBLE)
                    remoteViews.setTextViewText(R.id.error_text, context.getString(R.string.widget_error_no_account))
                }
                ErrorState.NO_ENTRY -> {
                    remoteViews.setViewVisibility(R.id.error_container, View.VISIBLE)
                    remoteViews.setTextViewText(R.id.error_text, context.getString(R.string.widget_error_no_entry))
                }
                ErrorState.OTHER -> {
                    remoteViews.setViewVisibility(R.id.error_container, View.VISIBLE)
                    remoteViews.setTextViewText(R.id.error_text, context.getString(R.string.widget_error))
                }
            }

            // The two branches mirror each other: the same five views are flipped between VISIBLE
            // and GONE.
            if (isToolboxOpen) {
                remoteViews.setViewVisibility(
                        R.id.widget_open_toolbox, View.VISIBLE)
                remoteViews.setViewVisibility(
                        R.id.widget_favorite_voice_button_container_close, View.VISIBLE)
                remoteViews.setViewVisibility(
                        R.id.widget_favorite_voice_button_container, View.GONE)
                remoteViews.setViewVisibility(
                        R.id.widget_compose_button_container_layout_close, View.GONE)
                remoteViews.setViewVisibility(
                        R.id.widget_compose_button_container_scroll_view, View.VISIBLE)
            } else {
                remoteViews.setViewVisibility(
                        R.id.widget_open_toolbox, View.GONE)
                remoteViews.setViewVisibility(
                        R.id.widget_favorite_voice_button_container_close, View.GONE)
                remoteViews.setViewVisibility(
                        R.id.widget_favorite_voice_button_container, View.VISIBLE)
                remoteViews.setViewVisibility(
                        R.id.widget_compose_button_container_layout_close, View.VISIBLE)
                remoteViews.setViewVisibility(
                        R.id.widget_compose_button_container_scroll_view, View.GONE)
            }

            // The header is hidden whenever there is an error or no voice, and the counters,
            // favorite buttons and thumbnail are only configured when a voice is present.
            if (errorState != null || voice == null) {
                remoteViews.setViewVisibility(R.id.header, View.GONE)
            } else {
                remoteViews.setViewVisibility(R.id.header, View.VISIBLE)
                remoteViews.setTextViewText(R.id.username, voice.person.displayName)
                remoteViews.setTextViewText(R.id.text, HtmlEmojiParser.stripEmojiTags(voice.body))
                remoteViews.setTextViewText(R.id.time, DateFormatter.format(Date(voice.postedTime)))

                // The counters are hidden only when both are zero. For example, commentCount 0
                // with feedbackCount 3 shows both counters, the first reading zero.
                if (voice.commentCount == 0 && voice.feedbackCount == 0) {
                    remoteViews.setViewVisibility(R.id.footer_commentCount, View.GONE)
                    remoteViews.setViewVisibility(R.id.footer_repliedCount, View.GONE)
                } else {
                    remoteViews.setViewVisibility(R.id.footer_commentCount, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.footer_repliedCount, View.VISIBLE)
                    remoteViews.setTextViewText(
                            R.id.footer_commentCount, context.getString(R.string.voice_comment, voice.commentCount))
                    remoteViews.setTextViewText(
                            R.id.footer_repliedCount, context.getString(R.string.voice_replied, voice.feedbackCount))
                }

                // Favorite buttons are disabled for the user's own voice
                val accountInfo: MixiPerson? = securePreferences.getMyself()
                // != uses equals. If getMyself returns null, the comparison is true and the
                // buttons stay enabled.
                val enableButtons = voice.person != accountInfo
                remoteViews.setBoolean(R.id.favorite_true, "setEnabled", enableButtons)
                remoteViews.setBoolean(R.id.favorite_false, "setEnabled", enableButtons)
                // isLoading takes precedence: the spinner replaces both favorite icons whatever
                // isFeedbackDisabled says.
                if (isLoading) {
                    remoteViews.setViewVisibility(R.id.favorite_loading, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.favorite_false, View.GONE)
                    remoteViews.setViewVisibility(R.id.favorite_true, View.GONE)
                } else {
                    // isFeedbackDisabled true shows the favorite_true icon, and false shows
                    // favorite_false. ACTION_TOGGLE_FAVORITE relies on the same flag to pick
                    // liked.
                    if (voice.isFeedbackDisabled) {
                        remoteViews.setViewVisibility(R.id.favorite_loading, View.GONE)
                        remoteViews.setViewVisibility(R.id.favorite_false, View.GONE)
                        remoteViews.setViewVisibility(R.id.favorite_true, View.VISIBLE)
                    } else {
                        remoteViews.setViewVisibility(R.id.favorite_loading, View.GONE)
                        remoteViews.setViewVisibility(R.id.favorite_false, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.favorite_true, View.GONE)
                    }
                }

                // プロフィール画像の設定
                val profileUrl = voice.person.profileImage.url
                // The URL constructor rejects malformed text. In that case the error is logged and
                // no thumbnail bitmap is set by this call. loadBitmapSync blocks the calling
                // thread.
                if (profileUrl != null) {
                    try {
                        val url = URL(profileUrl)
                        ImageViewLoader(context)
                        val thumbnail = ImageViewLoader.loadBitmapSync(context, url.toExternalForm())
                        remoteViews.setImageViewBitmap(R.id.header_thumbnail, thumbnail)
                    } catch (e: MalformedURLException) {
                        Log.e("MainWidget", "Malformed URL for profile thumbnail image")
                    }
                }
            }

            ////
            // Action settings
            ////

            val actionServiceRequestCode = appWidgetId + 100
            // Request codes are offset per instance and purpose: +100 for toolbox, +200 for
            // favorite, +300 plus 10 times the page for compose, and +400 for home. For example,
            // widget 7 gets 107, 207 and 407.
            val actionServiceIntent = Intent(context, ActionService::class.java)
            actionServiceIntent.action =
                    if (isToolboxOpen)
                        ActionService.ACTION_CLOSE_TOOLBOX
                    else
                        ActionService.ACTION_OPEN_TOOLBOX
            actionServiceIntent.putExtra(ActionService.EXTRA_WIDGET_ID, appWidgetId)
            // A null errorState or voice is stored as a null extra. ActionService casts it back to
            // a nullable type, so it returns as null.
            actionServiceIntent.putExtra(ActionService.EXTRA_ERROR_STATE, errorState)
            actionServiceIntent.putExtra(ActionService.EXTRA_VOICE, voice)
            // FLAG_CANCEL_CURRENT discards any matching earlier PendingIntent, so the extras just
            // written (current voice and error state) take effect. Using getForegroundService on O
            // and later pairs with startForeground in ActionService.onCreate.
            val actionServicePendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent.getForegroundService(context, actionServiceRequestCode, actionServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                @Suppress("DEPRECATION")
                PendingIntent.getService(
                        context,
                        actionServiceRequestCode,
                        actionServiceIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            // The same PendingIntent sits on both the open and close containers, because its
            // action already encodes the next toolbox state.
            remoteViews.setOnClickPendingIntent(R.id.widget_favorite_voice_button_container, actionServicePendingIntent)
            remoteViews.setOnClickPendingIntent(
                    R.id.widget_favorite_voice_button_container_close, actionServicePendingIntent)

            // Without a voice, this call attaches no click action to the favorite icons.
            if (voice != null) {
                val actionFavoriteRequestCode = appWidgetId + 200
                val actionFavoriteIntent = Intent(context, ActionService::class.java)
                actionFavoriteIntent.action = ActionService.ACTION_TOGGLE_FAVORITE
                actionFavoriteIntent.putExtra(ActionService.EXTRA_VOICE, voice)
                val actionFavoritePendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PendingIntent.getForegroundService(context, actionFavoriteRequestCode, actionFavoriteIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                } else {
                    @Suppress("DEPRECATION")
                    PendingIntent.getService(
                            context,
                            actionFavoriteRequestCode,
                            actionFavoriteIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                }
                remoteViews.setOnClickPendingIntent(
                        R.id.favorite_false, actionFavoritePendingIntent)
                remoteViews.setOnClickPendingIntent(
                        R.id.favorite_true, actionFavoritePendingIntent)
            }

            // The page position selects which ComposeActivity page opens. The photo entry passes
            // -1 and targets PhotoWizardActivity instead.
            remoteViews.setOnClickPendingIntent(
                    R.id.widget_new_voice_button_container,
                    buildComposeIntent(context, appWidgetId, ComposeViewPagerIdentifier.VOICE.position, ComposeActivity::class.java))
            remoteViews.setOnClickPendingIntent(
                    R.id.widget_new_diary_button_container,
                    buildComposeIntent(context, appWidgetId, ComposeViewPagerIdentifier.DIARY.position, ComposeActivity::class.java))
            remoteViews.setOnClickPendingIntent(
                    R.id.widget_new_photo_button_container,
                    buildComposeIntent(context, appWidgetId, -1, PhotoWizardActivity::class.java))

            // ACTION_MAIN with CATEGORY_LAUNCHER matches the intent a launcher icon sends, aimed
            // directly at HomeActivity.
            val homeActivityIntent = Intent(Intent.ACTION_MAIN)
            homeActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            homeActivityIntent.component = ComponentName(context, HomeActivity::class.java.name)
            val homeActivityRequestCode = appWidgetId + 400
            val homeActivityPendingIntent = PendingIntent.getActivity(
                    context,
                    homeActivityRequestCode,
                    homeActivityIntent,
                    PendingIntent.FLAG_IMMUTABLE)

            // Tapping the voice header or the error message opens HomeActivity.
            remoteViews.setOnClickPendingIntent(R.id.header, homeActivityPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.error_container, homeActivityPendingIntent)

            // Replaces whatever this instance displayed before with the views built above.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        }

        /**
         * Draws the error on every instance with no voice and a closed toolbox. Because
         * updateWidget stores the null voice, a later onUpdate skips redrawing until some voice is
         * set again. Work runs on the caller's thread, including any blocking in updateWidget.
         */
        fun showError(context: Context, errorState: ErrorState) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, MainWidget::class.java))
            for (appWidgetId in appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId, null, false, false, errorState)
            }
        }

        /**
         * Builds the PendingIntent for one compose button. The extra
         * "targetComposeFragmentPosition" tells the target activity which page to open.
         */
        private fun buildComposeIntent(context: Context, appWidgetId: Int, targetPosition: Int, clazz: Class<*>): PendingIntent {
            val composeIntent = Intent(context, clazz)
            composeIntent.putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM", "MainWidget")
            composeIntent.action = Intent.ACTION_SEND
            composeIntent.putExtra("targetComposeFragmentPosition", targetPosition)
            // The category makes launch intents for different pages distinct even when request
            // codes of different widgets coincide.
            composeIntent.addCategory("jp.oblato.android.appwidget.MainWidget.COMPOSE_PAGE_$targetPosition")

            // For widget 5, the photo button (position -1) gets 5 + 300 - 10 = 295, and each
            // compose page gets 305 plus ten times its position.
            val requestCode = appWidgetId + 300 + 10 * targetPosition
            return PendingIntent.getActivity(context, requestCode, composeIntent,
                    PendingIntent.FLAG_IMMUTABLE)
        }

        /**
         * Holds the last voice passed to updateWidget for any instance, shared by all instances.
         * It lives only in memory, so it is null again after the process restarts.
         */
        private var currentVoice: MixiVoice? = null
    }
}
