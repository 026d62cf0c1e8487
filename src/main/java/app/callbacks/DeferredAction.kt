/*
 * Runs one deferred action, chosen by kind, against a target cast to the type that branch expects.
 * Kinds 0 to 7 each have a branch, and any other value shows the notification feedback guide.
 * Because the branches dismiss dialogs, show fragments and update views, the runnable is meant to
 * run on the main thread. A target that does not match its kind throws ClassCastException when run
 * is called.
 */
package app.callbacks

import android.content.ContentResolver
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.criteo.publisher.h0_2
import app.dialog2.MessageDialogFragment2
import app.message.thread.MessageTimelineManager
import jp.oblato.android.MixiSession
import jp.oblato.android.R
import jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity
import jp.oblato.android.app.friendlist.ManageFriendGroupActivity
import jp.oblato.android.app.notification.NotificationActivity
import jp.oblato.android.authenticator.AccountAuthenticator
import mute.MuteCheckFragment

class DeferredAction(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as FriendCandidateFragment).dismiss()
            2 -> MuteCheckFragment.showCheckMuteProgress(target as MuteCheckFragment)
            1 -> AccountAuthenticator.showAccountExistsToast(target as AccountAuthenticator)
            3 -> {
                // For kind 3, the target is a one-argument function. It receives an Error result
                // carrying a message and the action name "expand", and its return value is
                // discarded.
                @Suppress("UNCHECKED_CAST")
                val f = target as (Any?) -> Any?
                f.invoke(com.criteo.publisher.adview.MraidActionResult.Error("Interstitial ad can't be expanded", "expand"))
            }
            // dismissAllowingStateLoss dismisses even after the activity has saved its state,
            // where a plain dismiss would throw.
            5 -> (target as MessageTimelineManager.DeleteThreadDialogFragment).dismissAllowingStateLoss()
            4 -> {
                val cdb = target as h0_2
                cdb.d()
            }
            6 -> {
                val activity = target as JaldaVanEntryDetailActivity
                MessageDialogFragment2.newInstance(
                    R.string.dialog_message_for_access_block,
                    true
                ).show(activity.getSupportFragmentManager(), null)
            }
            7 -> {
                val activity = target as ManageFriendGroupActivity
                // Checks whether a sync is running for the session's current account on this
                // provider authority. The refresh indicator then mirrors that state, so the
                // spinner stops once no sync is active.
                val isSyncing = ContentResolver.isSyncActive(
                    (activity.getApplicationContext() as MixiSession).currentAccount,
                    "jp.oblato.android.provider.mixigraphprovider"
                )
                activity.findViewById<SwipeRefreshLayout>(R.id.refresh).setRefreshing(isSyncing)
            }
            else -> NotificationActivity.showFeedbackGuide(target as NotificationActivity)
        }
    }
}
