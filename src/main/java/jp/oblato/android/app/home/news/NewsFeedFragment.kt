/*
 * Shows a news feed tab in the home view pager, driven by two LiveData streams from a
 * fragment-scoped view model. Each feed Resource goes through handleStatus. It shows a loading
 * overlay, an empty or error message, or a snackbar, and then passes the data to the list adapter.
 * Separate per-section entity updates are written into the current feed data in place, and only
 * the matching row is redrawn. Reloads come from pull-to-refresh, the status view's retry, or
 * onStart once the last load is older than the cache TTL. The binding exists only between
 * onCreateView and onDestroyView.
 */
package jp.oblato.android.app.home.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings

import resource.Resource

import jp.oblato.android.R
import jp.oblato.android.app.home.news.adapter.NewsFeedListAdapter
import jp.oblato.android.app.home.news.entity.NewsEntityList
import jp.oblato.android.app.home.news.viewmodel.NewsFeedViewModel
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier
import jp.oblato.android.common.helper.CommonStatusViewHelper
import jp.oblato.android.common.viewmodel.Status
import jp.oblato.android.util.SwipeRefreshHelper
import jp.oblato.api.exception.MixiApiAccountNotFoundException

import base.BaseFragment

import databinding.JpMixiAndroidUiNewsPanelFeedBinding

class NewsFeedFragment : BaseFragment() {
    private lateinit var newsFeedViewModel: NewsFeedViewModel
    private lateinit var adapter: NewsFeedListAdapter
    /**
     * Cleared in onDestroyView. The `!!` in onViewCreated relies on onCreateView having set it
     * first.
     */
    private var binding: JpMixiAndroidUiNewsPanelFeedBinding? = null
    private val statusViewHelper = CommonStatusViewHelper()

    override fun getViewPagerIdentifier(): HomeViewPagerIdentifier {
        return HomeViewPagerIdentifier.NEWS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the fragment, so the view model and its lastLoadTime outlive view recreation.
        newsFeedViewModel = ViewModelProvider(this).get(NewsFeedViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.jp_oblato_android_ui_news_panel_feed, container, false)
        // id is reassigned before each lookup, so a failed lookup's exception names the view that
        // was actually missing.
        var id = R.id.recycler_view
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
        if (recyclerView != null) {
            id = R.id.swipe_refresh_layout
            val swipeRefreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, id)
            if (swipeRefreshLayout != null) {
                // The layout root must be a FrameLayout, or this cast throws.
                binding = JpMixiAndroidUiNewsPanelFeedBinding(view as FrameLayout, recyclerView, swipeRefreshLayout)
                return binding!!.root
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Nothing happens before the first load, because lastLoadTime is then null. If the last
        // load was at t=1000 ms, a reload starts only once now exceeds 1000 plus the TTL.
        newsFeedViewModel.lastLoadTime?.let { last ->
            val diff = System.currentTimeMillis() - last
            if (diff > NewsFeedViewModel.getCacheTtlMillis()) {
                refresh()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        statusViewHelper.attach(requireContext())
        // The retry action calls refreshFeed, which reloads without showing the swipe spinner.
        statusViewHelper.restore(savedInstanceState, view as ViewGroup) { refreshFeed() }

        // PullToRefresh
        SwipeRefreshHelper.setup(binding!!.swipeRefreshLayout)
        binding?.swipeRefreshLayout?.setOnRefreshListener { refresh() }

        // Card
        adapter =
            NewsFeedListAdapter(this, object : NewsFeedListAdapter.OnItemPositionListener {
                // Every row bind hands its position and section to the view model's ad loader.
                override fun onItemBound(position: Int, item: NewsEntityList) =
                    newsFeedViewModel.executeLoadAd(position, item)
            }, onLoadNext = { loadMore() })

        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.recyclerView?.adapter = adapter

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not get duplicate callbacks.
        newsFeedViewModel.newsFeedLiveData
            .observe(viewLifecycleOwner) { handleStatus(view, it) }

        newsFeedViewModel.newsEntityLiveData.observe(viewLifecycleOwner) { updateNewsEntity(it) }
    }

    /**
     * 次のデータ要求.
     */
    private fun loadMore() = newsFeedViewModel.loadNext()

    /**
     * リフレッシュ.
     */
    override fun refresh() {
        // The spinner stays on until finishLoading runs on SUCCESS or ERROR.
        binding?.swipeRefreshLayout?.isRefreshing = true
        newsFeedViewModel.loadInit()
    }

    fun refreshFeed() = newsFeedViewModel.loadInit()

    fun updateNewsEntity(item: NewsEntityList) {
        // The update returns early if no feed is loaded. If no section shares the categoryIndex,
        // the result is -1 and the update is skipped. A null categoryIndex matches the first
        // section whose index is also null.
        val pos = newsFeedViewModel.newsFeedLiveData.value
            ?.data
            ?.indexOfFirst { it.categoryIndex == item.categoryIndex } ?: return
        if (pos >= 0) {
            // This mutates the section object held by the LiveData instead of posting a new value,
            // so the feed observer does not fire. That is why the list is resubmitted and the row
            // is notified by hand.
            newsFeedViewModel.newsFeedLiveData.value
                ?.data
                ?.get(pos)
                ?.entities = item.entities
            adapter.submitList(newsFeedViewModel.newsFeedLiveData.value?.data, newsFeedViewModel.hasPendingRequest())
            adapter.notifyItemChanged(pos)
        }
    }

    fun handleStatus(view: View, resource: Resource<List<NewsEntityList>>) {
        when (resource.status) {
            Status.LOADING -> {
                // The overlay is added only when there is no data yet, so a reload over an
                // existing list keeps that list visible.
                if (resource.data == null) {
                    LayoutInflater.from(requireContext())?.let { inflater ->
                        (view as ViewGroup).addView(
                            inflater.inflate(R.layout.jp_oblato_android_view_common_loading, view, false))
                    }
                }
            }

            Status.SUCCESS -> {
                finishLoading()
                // An empty list shows the empty message with a retry button. A null list falls
                // through to hide.
                if (resource.data?.isEmpty() == true) {
                    statusViewHelper.showMessage(
                        getString(R.string.jp_oblato_news_feed_empty),
                        null,
                        getString(R.string.jp_oblato_android_common_retry),
                        false,
                        1)
                } else {
                    statusViewHelper.hide()
                }
                // Ad views are requested ahead of time for every section that carries an ad unit
                // id.
                resource.data?.forEach {
                    it.adManagerAdUnitId?.let { adUnitId ->
                        adapter.getAdView(null, adUnitId)
                    }
                }
            }

            Status.ERROR -> {
                finishLoading()
                (resource.error as? Exception)?.let {
                    // A snackbar appears only when data is already on screen and the error is
                    // neither account-not-found nor retryable. For example, a retryable error with
                    // no data shows the full error view.
                    if (it !is MixiApiAccountNotFoundException
                        && resource.data != null
                        && !CommonStatusViewHelper.isRetryable(it)) {
                        // No Retryable
                        lifecycleActivity?.findViewById<CoordinatorLayout?>(R.id.coordinator_layout)?.let { coordinator ->
                            CommonStatusViewHelper.showSnackbar(requireContext(), coordinator, it, null)
                        }
                    } else {
                        statusViewHelper.showError(it)
                    }
                }
            }

            else -> {}
        }

        // This runs for every status, LOADING included, so the adapter always reflects the latest
        // data.
        adapter.submitList(resource.data, newsFeedViewModel.hasPendingRequest())
    }

    private fun finishLoading() {
        onLoadFinished()
        binding?.swipeRefreshLayout?.isRefreshing = false
    }
}
