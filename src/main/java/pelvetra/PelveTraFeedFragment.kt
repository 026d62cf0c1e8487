/*
 * Holds the timeline's entity list and paging state, and drives a single MultiLoader under one
 * loader id for full, next-page and new-update requests. requestFeed starts or restarts that
 * loader, and onCreateLoader picks its sub-loaders by request type. onLoadFinished then applies
 * each undelivered result, chosen by loader id, to the list and the adapter. Native ad slots
 * arrive with the friends result; as the user scrolls, onPositionReached raises maxVisiblePosition
 * and showEligibleAds loads or inserts the ads whose first position has been reached. restoreState
 * sets loaderManager and listener, so it must run before any request.
 */
package pelvetra

import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.api.loader.LoaderResult
import app.api.loader.MultiLoader
import app.myself.MyselfProvider
import app.notification.reminder.PelveTraFragment
import app.notification.reminder.PelveTraViewModel
import app.pelvetra.PelveTraAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import friends.FriendsLoadTask
import java.net.MalformedURLException
import javax.inject.Inject
import jp.oblato.android.R
import jp.oblato.android.app.home.pelvetra.entity.PelveTraFeedEntityCollection
import jp.oblato.android.app.home.pelvetra.entity.PelveTraFilter
import jp.oblato.android.appwidget.MainWidget
import jp.oblato.android.common.helper.ContextHelper
import jp.oblato.android.pelvetra.`object`.GoogleAdFeedObject
import jp.oblato.api.entity.MixiAds
import jp.oblato.api.entity.MixiVoice
import jp.oblato.api.entity.person.MixiPersonProfile
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity
import jp.oblato.api.entity.pelvetra.`object`.FeedObjectType
import jp.oblato.api.entity.pelvetra.`object`.ResourceFeedObject
import loader.PelveTraActionLoader
import loader.PelveTraFilterLoader

/**
 * タイムラインのロードに関するロジックと、ロード後の挙動を扱うヘルパー。
 */
class PelveTraFeedFragment : ContextHelper(), LoaderManager.LoaderCallbacks<MultiLoader.ResultBundle> {

    /**
     * 最終取得時刻の UnixTime (秒)
     */
    private var lastRequestTimeSec: Long = 0
    /**
     * 次ページ読み込みに使うエンティティ
     */
    private var nextPageEntity: PelveTraFeedEntity? = null
    /**
     * 描画されているフィードアイテムの、最大のポジション
     */
    private var maxVisiblePosition = 0
    @Inject
    private lateinit var mMyselfHelper: MyselfProvider
    /**
     * Cleared by unbind. Calls made through ?. are skipped while it is null.
     */
    private var listener: PelveTraFragment? = null
    /**
     * Ad slots from the friends result. It is null until that result arrives and is emptied on
     * request types 0 and 1.
     */
    private var ads: MutableList<MixiAds>? = null
    /**
     * Assigned only in restoreState. Because it is lateinit, any loader member used before that
     * throws.
     */
    private lateinit var loaderManager: LoaderManager

    /**
     * タイムラインの変更を保存しておくプロパティ
     */
    var feedEntities: ArrayList<PelveTraFeedEntity> = ArrayList()
        private set
    /**
     * フィードのフィルタ
     */
    var filter: PelveTraFilter = PelveTraFilter.ALL
    /**
     * 最初のロード完了の有無
     */
    var loadedOnce: Boolean = false
        private set
    /**
     * アダプタのインスタンス
     */
    lateinit var adapter: PelveTraAdapter

    /**
     * Loaded ads keyed by the slot's full unitId, before the size suffix is stripped, which is the
     * key showEligibleAds looks up.
     */
    private val loadedNativeAds = HashMap<String, NativeAd>()

    companion object {
        @JvmStatic
        fun insertNativeAd(fragment: PelveTraFeedFragment, ads: MixiAds, ad: NativeAd) {
            // Inserts only when the list already has more entities than the slot's first position;
            // position 5 needs at least 6. The adapter index adds the header count because headers
            // come before feed items.
            if (fragment.feedEntities.size > ads.positionArray[0]) {
                ads.setIsShown(true)
                val feedObject = GoogleAdFeedObject(ads, ad)
                fragment.feedEntities.add(ads.positionArray[0], PelveTraFeedEntity(feedObject))
                fragment.adapter.notifyItemInserted(ads.positionArray[0] + fragment.adapter.headerCount())
            }
        }
    }

    /**
     * Walks the unshown slots that have a first position. For each slot reached by scrolling, it
     * starts a load when no ad is cached and none is in flight; otherwise it posts an insertion to
     * the recycler view.
     */
    private fun showEligibleAds() {
        if (ads == null) return
        ads!!.filter { !it.isShown && it.positionArray != null && it.positionArray.isNotEmpty() }.forEach {

            // For example, maxVisiblePosition 7 qualifies a slot at position 5, but
            // maxVisiblePosition 4 does not.
            if (maxVisiblePosition >= it.positionArray[0]) {
                val ad = loadedNativeAds[it.unitId]
                if (ad == null) {
                    if (!it.isLoading) {
                        it.setIsLoading(true)
                        loadNativeAd(it);
                    }
                } else {
                    val view = listener?.recyclerView
                    if (view != null) {
                        // Marking the slot shown before posting stops repeated scans from queuing
                        // it twice. The posted block resets the flag because insertNativeAd sets
                        // it again only when the list is long enough; otherwise a later scan can
                        // retry.
                        it.setIsShown(true)
                        view.post { it.setIsShown(false); insertNativeAd(this, it, ad) }
                    }
                }
            }
        }
    }

    private fun loadNativeAd(mixiAds: MixiAds) {
        // The request uses the id without the size suffix, but the result is cached under the
        // original unitId.
        val adUnitId = mixiAds.unitId.replace(" _999x999", "").replace("_999x999", "")
        val builder = NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
        // Only medium slots get video options, which start muted.
        if (mixiAds.adSize == "medium") {
            builder.setVideoOptions(VideoOptions.Builder().setStartMuted(true).setClickToExpandRequested(true).build())
        }
        AdLoader.Builder(context2, adUnitId)
            .forNativeAd { ad ->
                loadedNativeAds[mixiAds.unitId] = ad
                // Rescans after caching, so the ad is inserted if its position has already been
                // reached.
                showEligibleAds()
            }
            .withAdListener(AdFailureListener(mixiAds))
            .withNativeAdOptions(builder.build())
            .build()
            .loadAd(AdManagerAdRequest.Builder().build())
    }

    /**
     * ViewModel に状態を保存しておく。
     */
    fun saveState(viewModel: PelveTraViewModel) {
        // loadedOnce is stored as the pending state; restoreState reads it back from the same
        // field.
        viewModel.setFeedItems(feedEntities)
        viewModel.setSelectedEntity(nextPageEntity)
        viewModel.setFilter(filter)
        viewModel.setPendingState(loadedOnce)
        viewModel.setLastUpdateTime(lastRequestTimeSec)
    }

    /**
     * コメントを追加する。
     */
    fun addComment(resourceId: String?, profile: MixiPersonProfile, body: String?): Boolean {
        // Returns false for a null id, an empty list, no matching entity, or no comments block.
        // The count still rises when the comment list itself is null.
        if (resourceId == null || feedEntities.isEmpty()) {
            return false
        }
        val entity = findFeedEntity(resourceId) ?: return false
        // findFeedEntity only returns entities whose object is a ResourceFeedObject, so this cast
        // holds.
        val obj = entity.`object` as ResourceFeedObject
        if (obj.comments == null) {
            return false
        }
        obj.comments.count += 1
        if (obj.comments.list != null) {
            // The new comment carries the current time in milliseconds, the body and the profile;
            // its other fields are null.
            val commentEntity = MixiCommentEntity(
                System.currentTimeMillis(),
                null, body, profile, null, null
            )
            obj.comments.list.add(commentEntity)
        }
        return true
    }

    /**
     * Linear scan that returns the first entity whose object is a ResourceFeedObject with this
     * resourceId, or null.
     */
    fun findFeedEntity(resourceId: String): PelveTraFeedEntity? {
        if (feedEntities.isNotEmpty()) {
            for (entity in feedEntities) {
                if (entity.`object` == null) continue
                val obj = entity.`object`
                if (obj != null && obj is ResourceFeedObject && resourceId == obj.resourceId) {
                    return entity
                }
            }
        }
        return null
    }

    /**
     * Find index of entity that represent a given resourceId.
     * @param resourceId resourceId
     * @return Index found or -1
     */
    fun indexOfFeedEntity(resourceId: String): Int {
        for (i in feedEntities.indices) {
            val entity = feedEntities[i]
            if (entity.`object` == null) continue
            val obj = feedEntities[i].`object`
            if (obj != null && obj is ResourceFeedObject && resourceId == obj.resourceId) {
                return i
            }
        }
        return -1
    }

    /**
     * Builds one MultiLoader whose sub-loaders depend on request_type: 0 is a reload that also
     * runs the filter loader, 1 is a reload without it, 2 fetches the next page from
     * nextPageEntity, and 3 probes for newer items.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<MultiLoader.ResultBundle> {
        require(args != null) { "args must be non-null" }
        val loader = MultiLoader(context2)
        val requestType = args.getInt("request_type")
        when (requestType) {

            0, 1 -> {
                if (requestType == 0) {
                    loader.enqueue(R.id.filter, PelveTraFilterLoader(context2, filter))
                }
                loader.enqueue(R.id.action, PelveTraActionLoader(context2, args, null, filter))
                // The also block runs whether or not ads is null, so the ad cache and the scroll
                // high-water mark reset on every reload.
                ads?.clear().also {
                    loadedNativeAds.clear()
                    maxVisiblePosition = 0
                }

                // The friends loader supplies the ad slots, so slots are fetched again with each
                // reload.
                loader.enqueue(R.id.friends, FriendsLoadTask(context2))
            }
            2 -> loader.enqueue(
                R.id.action_next,
                PelveTraActionLoader(context2, args, nextPageEntity, filter)
            )
            3 -> loader.enqueue(
                R.id.new_updates,
                PelveTraActionLoader(context2, args, null, filter)
            )
            else -> throw IllegalArgumentException("unsupported request type:$requestType")
        }
        return loader
    }

    override fun onLoadFinished(loader: Loader<MultiLoader.ResultBundle>, resultBundle: MultiLoader.ResultBundle) {
        if (resultBundle.isComplete) {
            // When the bundle reports completion, the loader is destroyed, and hasPendingRequest
            // then finds no loader.
            loaderManager.destroyLoader(loader.id)
        }
        // Only undelivered results are handled, and each is marked delivered at the end, so a
        // later callback carrying the same bundle skips it.
        resultBundle.results
            .filter { !it.isDelivered }
            .forEach { result ->
                if (result.loaderId == R.id.filter) {
                    // Replaces the whole list. The footer shows only while a next-page entity
                    // exists.
                    val feedEntityCollection = result.getData<PelveTraFeedEntityCollection?>()
                    if (feedEntityCollection != null && feedEntityCollection.feeds != null) {
                        feedEntities.clear()
                        feedEntities.addAll(feedEntityCollection.feeds)
                        val entity = feedEntityCollection.entity
                        nextPageEntity = entity
                        adapter.setFooterVisible(entity != null, false, false)
                        adapter.notifyDataSetChanged()
                    }
                    // Runs even when no data came back.
                    listener?.onLoadingFinished()
                } else if (result.loaderId == R.id.action) {
                    val loaderResult = result.getData<LoaderResult<PelveTraFeedEntityCollection>>()
                    loadedOnce = true
                    var feedEntityCollection: PelveTraFeedEntityCollection? = null
                    if (loaderResult.data != null) {
                        feedEntityCollection = loaderResult.data as PelveTraFeedEntityCollection
                    }
                    if (feedEntityCollection != null && feedEntityCollection.feeds != null) {
                        // 最初のつぶやきをウィジェットに保存する
                        for (entity in feedEntityCollection.feeds) {
                            // Only the first VOICE entity updates widgets, and the loop stops
                            // there whether or not the update threw.
                            if (entity.`object` != null && entity.`object`!!.objectTypeEnum === FeedObjectType.VOICE) {
                                try {
                                    val context = context2
                                    val voiceObject = MixiVoice.fromFeedEntity(entity)
                                    MainWidget.updateAllWidgets(context, voiceObject)
                                } catch (e: MalformedURLException) {
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                } catch (e: RuntimeException) {
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                }
                                break
                            }
                        }
                        feedEntities.clear()
                        feedEntities.addAll(feedEntityCollection.feeds)
                        val entity = feedEntityCollection.entity
                        nextPageEntity = entity
                        adapter.setFooterVisible(entity != null, false, false)
                        adapter.notifyDataSetChanged()
                    }
                    listener?.handleFeedResult(loaderResult)
                } else if (result.loaderId == R.id.action_next) {
                    val loaderResult = result.getData<LoaderResult<PelveTraFeedEntityCollection>>()
                    loadedOnce = true
                    var feedEntityCollection: PelveTraFeedEntityCollection? = null
                    if (loaderResult.data != null) {
                        feedEntityCollection = loaderResult.data as PelveTraFeedEntityCollection
                    }
                    if (feedEntityCollection != null && feedEntityCollection.feeds != null) {
                        // Captured before addAll so that the inserted range starts right after the
                        // old last item, offset by the headers; 20 items with 1 header insert at
                        // 21.
                        val lastAdapterPosition = feedEntities.size + adapter.headerCount()
                        feedEntities.addAll(feedEntityCollection.feeds)
                        nextPageEntity = feedEntityCollection.entity
                        adapter.notifyItemRangeInserted(lastAdapterPosition, feedEntityCollection.feeds.size)
                        adapter.setFooterVisible(nextPageEntity != null, true, true)
                    }
                    // Called with the result whether or not it held data.
                    listener?.showLoadError(loaderResult)
                } else if (result.loaderId == R.id.friends) {
                    val friendsResult = result.getData<LoaderResult<*>>()
                    val friendsData = if (friendsResult.data == null) null else friendsResult.data as FriendsLoadTask.FriendsResult?
                    if (friendsData?.adParams?.ads != null) {
                        // Replaced only when the friends result carries ads. The scan then places
                        // any slot that has already been reached.
                        ads = friendsData?.adParams?.ads
                        showEligibleAds()
                        adapter.setFooterVisible(nextPageEntity != null, true, true)
                    }
                } else if (result.loaderId == R.id.new_updates) {
                    val loaderResult = result.getData<LoaderResult<PelveTraFeedEntityCollection>>()
                    // This branch never changes the list. It only asks the listener to show
                    // loading when the timeline is empty or the newest fetched item is newer than
                    // the current first one.
                    if (loaderResult.exception == null) {
                        val feedEntities = loaderResult.data as PelveTraFeedEntityCollection
                        if (feedEntities.feeds.isNotEmpty()) {
                            if (this.feedEntities.isEmpty()) {
                                // もし、タイムラインが一件も無かったら表示
                                listener!!.showLoading()
                            } else {
                                // 新規の要素が最初の要素より新しかったら、タイムラインが新しくなった印
                                val firstEntity = this.feedEntities[0]
                                val newEntity = feedEntities.feeds[0]
                                // For example, a first timestamp of 100 and a new one of 120
                                // trigger it; equal timestamps do not.
                                if (firstEntity.timestamp < newEntity.timestamp) {
                                    listener!!.showLoading()
                                }
                            }
                        }
                    }
                }
                result.markDelivered()
            }
    }

    override fun onLoaderReset(loader: Loader<MultiLoader.ResultBundle>) {

    }

    val isFeedEmpty: Boolean
        get() = feedEntities.isEmpty()

    /**
     * True only while the next-page loader is the current one.
     */
    val isLoadingMore: Boolean
        get() {
            // The result is false when no loader exists, because a null currentId never equals the
            // next-page id.
            val multiLoader =
                loaderManager.getLoader<MultiLoader.ResultBundle>(R.id.timeline_manager) as MultiLoader?
            return multiLoader?.currentId == R.id.action_next
        }

    /**
     * タイムラインのローダーが存在するかどうかを表す
     */
    @get:JvmName("hasPendingRequest")
    val hasPendingRequest: Boolean
        get() {
            val multiLoader =
                loaderManager.getLoader<MultiLoader.ResultBundle>(R.id.timeline_manager) as MultiLoader?
            return multiLoader != null
        }

    /**
     * With force, restartLoader discards any running loader. Without it, initLoader reuses an
     * existing loader with this id and ignores the new args.
     */
    fun requestFeed(requestType: Int, force: Boolean) {
        // 次ページ読み込みのときは取得時刻を更新しない
        if (requestType != 2) {
            // Stored in whole seconds; 12345 ms becomes 12.
            lastRequestTimeSec = System.currentTimeMillis() / 1000
        }
        val arg = Bundle()
        arg.putInt("request_type", requestType)
        if (force) {
            loaderManager.restartLoader(
                R.id.timeline_manager, arg, this
            )
        } else {
            loaderManager.initLoader(
                R.id.timeline_manager, arg, this
            )
        }
    }

    val lastRequestTime: Long
        get() = lastRequestTimeSec

    /**
     * Keeps the highest position seen, so scrolling back up does not lower it. Every call rescans
     * the ads.
     */
    fun onPositionReached(pos: Int) {
        if (pos > maxVisiblePosition)
            maxVisiblePosition = pos

        showEligibleAds()
    }

    /**
     * ViewModel から状態を復元する。
     */
    fun restoreState(viewModel: PelveTraViewModel, loaderManager: LoaderManager, listener: PelveTraFragment) {
        this.listener = listener
        this.loaderManager = loaderManager
        // Takes the ViewModel's list instance rather than a copy, so later edits here are made to
        // that same list.
        feedEntities = viewModel.feedItems.value as ArrayList<PelveTraFeedEntity>
        nextPageEntity = viewModel.selectedEntity.value as PelveTraFeedEntity?
        filter = viewModel.filter.value as PelveTraFilter

        // loadedOnce and lastRequestTimeSec keep their current values when the ViewModel holds
        // none.
        val loadedOnce = viewModel.pendingState.value as Boolean?
        if (loadedOnce != null) {
            this.loadedOnce = loadedOnce
        }

        val lastUpdateTime = viewModel.lastUpdateTime.value as Long?
        if (lastUpdateTime != null)
            lastRequestTimeSec = lastUpdateTime
    }

    fun unbind() {
        listener = null
    }

    /**
     * Removes the first matching entity from the list only; the adapter is not notified here.
     */
    fun removeFeedEntity(resourceId: String?): Boolean {
        if (resourceId == null) {
            return false
        }
        val entity = findFeedEntity(resourceId) ?: return false
        return feedEntities.remove(entity)
    }

    private class AdFailureListener(private val ads : MixiAds) : AdListener() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            // Clearing the loading flag lets a later scan retry this slot.
            ads.setIsLoading(false)
        }
    }
}
