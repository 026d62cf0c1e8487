/*
 * Routes many single-method callbacks to one adapter that holds a target object and an integer
 * kind. Each callback casts the target to the type it expects, then either forwards to a static
 * method or does the work inline. Only onAction and parse read kind to pick a branch; every other
 * callback ignores it and assumes one fixed target type. A target that does not match the callback
 * that fires, or does not match the kind, fails with ClassCastException when the callback runs,
 * not when the adapter is built.
 */
package app.callbacks

import android.os.Bundle
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.google.firebase.sessions.SessionEvents
import com.google.firebase.sessions.e_2
import com.google.firebase.sessions.m_2
import community.compose.ComposePhotoHelper
import app.footer.FooterAdapter
import app.notification.reminder.PelveTraFragment
import app.sync.DeprecatedAsyncTask.Callback2
import jp.oblato.android.R
import jp.oblato.android.app.commons.view.CommentThumbnailView
import jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity
import jp.oblato.android.app.home.news.NewsFragment
import jp.oblato.android.common.helper.CommonStatusViewHelper
import jp.oblato.android.common.webview.MixiLoginCookieFetcher
import jp.oblato.android.profile.wall.MixiWallActivity
import jp.oblato.android.util.BannerViewUtils
import jp.oblato.api.client.MessageNotificationApiClient
import jp.oblato.api.client.UserBranchClient
import jp.oblato.api.client.MessageApiClient
import jp.oblato.api.client.community.CommunityApiClient2
import jp.oblato.api.client.community.CommunityEventClient
import jp.oblato.api.client.userbranch.entity.UserBranch
import jp.oblato.api.core.JsonParser
import jp.oblato.api.exception.MixiApiResponseException
import org.json.JSONObject
import java.util.concurrent.Callable

class CallbackAdapter(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : SwipeRefreshLayout.OnRefreshListener,
    CommonStatusViewHelper.ActionListener,
    ComponentFactory<Any>,
    Continuation<Any?, Any?>,
    b2.g_2,
    Callback2,
    JsonParser,
    FooterAdapter.FooterClickListener,
    CommentThumbnailView.OnDeleteListener {

    /**
     * Ignores kind, so the target must be a ContactListFragment whenever this adapter is used as a
     * refresh listener.
     */
    override fun onRefresh() {
        ContactListFragment.startSyncWithSnackbar(target as ContactListFragment)
    }

    override fun onAction(i: Int) {
        // Any kind other than 1 or 12 goes to JaldaVanEntryDetailActivity.
        when (kind) {
            1 -> {
                val f = target as ContactListFragmentPlaceholder
                // Kind 1 reacts only to action code 1 and ignores all other codes. The banner is
                // added to the fragment's root view first, which is null if the view has not been
                // created yet, and the loader call follows.
                if (i == 1) {
                    BannerViewUtils.addBannerView(f.view as ViewGroup?)
                    LoaderManager.getInstance(f).e(R.id.loader_id_others_friend, Bundle(), f)
                }
            }
            12 -> MixiWallActivity.onRetryResult(target as MixiWallActivity, i)
            else -> JaldaVanEntryDetailActivity.onStatusViewAction(target as JaldaVanEntryDetailActivity, i)
        }
    }

    /**
     * Ignores kind and passes the container straight through with the target.
     */
    override fun create(container: ComponentContainer): Any =
        CrashlyticsRegistrar.a(target as CrashlyticsRegistrar, container)

    /**
     * The input must be an m_2. The encoder returns a string, and its UTF-8 bytes become the
     * continuation's result.
     */
    override fun apply(o: Any?): Any {
        val m = o as m_2
        target as e_2
        val session = SessionEvents.SESSION_EVENT_ENCODER.encode(m)
        return session.toByteArray(Charsets.UTF_8)
    }

    override fun onDelete(view: CommentThumbnailView) {
        ComposePhotoHelper.onThumbnailDeleted(target as ComposePhotoHelper, view)
    }

    @Throws(MixiApiResponseException::class)
    override fun parse(obj: JSONObject): Any? {
        // Kinds 7, 6, 9 and 8 are matched explicitly, and every other kind falls through to
        // CommunityEventClient. A MixiApiResponseException thrown by any parser propagates to the
        // caller.
        return when (kind) {
            7 -> MessageNotificationApiClient.parseResponse(target as MessageNotificationApiClient, obj)
            6 -> MessageApiClient.parseLeaveThread(target as MessageApiClient, obj)
            9 -> CommunityApiClient2.parseConvertedResourceId(target as CommunityApiClient2, obj)
            8 -> {
                target as UserBranchClient
                // A missing result object or an empty pattern both count as no pattern
                val s = obj.optJSONObject("result")?.optString("pattern")?.ifEmpty { null }
                // For example, {"result":{"pattern":""}} gives s = null, and a body with no result
                // object gives null too. Whether null passes is up to isValid, and fromValue is
                // reached only for values isValid accepts. Otherwise the parse result is null.
                if (UserBranch.isValid(s)) {
                    UserBranch.fromValue(s)
                } else {
                    null
                }
            }
            else -> CommunityEventClient.parseMembersResult(target as CommunityEventClient, obj)
        }
    }

    /**
     * The result object must be a LoginCookieResult, or the cast throws.
     */
    override fun onResult(o: Any?) {
        NewsFragment.loadUri(target as NewsFragment, o as MixiLoginCookieFetcher.LoginCookieResult)
    }

    override fun onFooterClick() {
        PelveTraFragment.loadMoreFeed(target as PelveTraFragment)
    }

    @Throws(Exception::class)
    override fun then(task: Task<Any?>): Any {
        // Ignores both the completed task and kind. The target must be a Callable whose call
        // returns a Task, and that Task becomes this continuation's result, while any exception
        // from call propagates.
        return (target as Callable<*>).call() as Task<*>
    }
}
