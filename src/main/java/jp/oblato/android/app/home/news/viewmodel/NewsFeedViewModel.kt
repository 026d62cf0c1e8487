/*
 * Loads a paged news feed: an initial feed plus news for the first two categories, then three more
 * categories per loadNext call until the categories run out, when remaining news is fetched once.
 * Each result goes to newsFeedLiveData as a Resource in a loading, success or error state, and the
 * previous data is carried along. pendingRequest holds the next category window, and null means
 * paging has ended. After the first page succeeds, ad parameters are fetched. executeLoadAd then
 * loads a native ad for a feed position and passes the result to NativeAdListener.
 */
package jp.oblato.android.app.home.news.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import jp.oblato.android.app.home.news.entity.NewsEntityList
import jp.oblato.android.client.MixiClient
import jp.oblato.android.common.viewmodel.Status
import jp.oblato.api.entity.MixiAds
import jp.oblato.api.entity.MixiTimelineAdParams3
import jp.oblato.api.entity.news.NewsCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.NewsRepository
import resource.Resource
import java.util.concurrent.TimeUnit

class NewsFeedViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = NewsRepository(application)

    val newsFeedLiveData = MutableLiveData<Resource<List<NewsEntityList>>>()
    val newsEntityLiveData = MutableLiveData<NewsEntityList>()
    /**
     * Set to the current epoch milliseconds each time the initial feed fetch succeeds.
     */
    var lastLoadTime: Long? = null

    private val loadedAds: MutableList<Pair<MixiAds, NativeAd>> = mutableListOf()
    var adParams: MixiTimelineAdParams3? = null

    private var newsCategories: List<NewsCategory>? = null
    /**
     * Window of category indices that the next loadNext call fetches; null stops loadNext from
     * doing anything.
     */
    var pendingRequest: Request? = null

    val hasPendingRequest get() = (pendingRequest != null)

    init {
        loadInit()
    }

    fun loadInit() {
        // A LOADING status means a fetch is already running, so a second one is not started.
        if (newsFeedLiveData.value?.status == Status.LOADING) {
            return
        }

        viewModelScope.launch {
            pendingRequest = null
            // Keeps the current data while loading so it stays visible.
            newsFeedLiveData.value = Resource.loading(newsFeedLiveData.value?.data)

            val pair = try {
                withContext(Dispatchers.IO) { repository.fetchInitialFeed() }
            } catch (t: Throwable) {
                newsFeedLiveData.value = Resource.error(t, newsFeedLiveData.value?.data)
                return@launch
            }

            // Still LOADING because category news follows; the initial feed is published early.
            newsFeedLiveData.value = Resource.loading(pair.first)
            newsCategories = pair.second
            lastLoadTime = System.currentTimeMillis()

            val categories = pair.second
            // The first page covers at most two categories: with 5 categories this is Request(0,
            // 2), and with 1 category it is Request(0, 1).
            val request = Request(0, minOf(2, categories.size))
            // Null only when there are no categories; pendingRequest then becomes Request(0, 3),
            // whose slice is also null, so the next loadNext fetches remaining news.
            val targetCategories = request.sliceCategories(categories) ?: run {
                pendingRequest = Request(request.categoryToIndex, request.categoryToIndex + 3)
                newsFeedLiveData.value = Resource.success(pair.first)
                return@launch
            }

            val newEntities = try {
                withContext(Dispatchers.IO) {
                    // The indices go along with the categories, for example [0, 1].
                    repository.fetchCategoryNews(targetCategories, (request.categoryFromIndex until request.categoryToIndex).toList())
                }
            } catch (t: Throwable) {
                newsFeedLiveData.value = Resource.error(t, newsFeedLiveData.value?.data)
                return@launch
            }

            // The next window is three categories wide: after Request(0, 2) it is Request(2, 5).
            pendingRequest = Request(request.categoryToIndex, request.categoryToIndex + 3)
            newsFeedLiveData.value = Resource.success(pair.first + newEntities)

            // Ad failures are dropped without changing the feed state, which is already success.
            val adParams = try {
                withContext(Dispatchers.IO) {
                    MixiClient(getApplication()).use {
                        it.fetchAdParams("news")
                    }
                }
            } catch (t: Throwable) {
                return@launch
            } ?: return@launch

            // Without an ads list, the new parameters are not stored.
            adParams.ads ?: return@launch

            loadedAds.clear()
            this@NewsFeedViewModel.adParams = adParams
        }
    }

    companion object {
        /**
         * 24 hours in milliseconds, which is 86,400,000.
         */
        private val cacheTtlMillis = TimeUnit.HOURS.toMillis(24L)
    }

    fun loadNext() {
        if (newsFeedLiveData.value?.status == Status.LOADING) {
            return
        }

        // Copied before launch so the coroutine works on a fixed request and category list.
        val pendingRequest = pendingRequest ?: return
        val requestCategories = newsCategories ?: return

        viewModelScope.launch {
            newsFeedLiveData.value = Resource.loading(newsFeedLiveData.value?.data)
            // Null once the window starts past the last category.
            val targetCategories = pendingRequest.sliceCategories(requestCategories)
            try {
                val newEntities = withContext(Dispatchers.IO) {
                    if (targetCategories == null) {
                        repository.fetchRemainingNews()
                    } else {
                        repository.fetchCategoryNews(
                            targetCategories,
                            (pendingRequest.categoryFromIndex until pendingRequest.categoryToIndex).toList()
                        )
                    }
                }
                // After a category fetch the window moves forward by three. After a remaining-news
                // fetch it becomes null, which ends paging. With 5 categories: (2, 5) fetches 2–4,
                // then (5, 8) slices to null, remaining news is fetched, and paging stops.
                this@NewsFeedViewModel.pendingRequest = Request(pendingRequest.categoryToIndex, pendingRequest.categoryToIndex + 3).takeIf { targetCategories != null }
                // Appends the new entries; if there was no earlier data, success is set with null.
                newsFeedLiveData.value = Resource.success(newsFeedLiveData.value?.data?.plus(newEntities))
            } catch (t: Throwable) {
                newsFeedLiveData.value = Resource.error(t, newsFeedLiveData.value?.data)
            }
        }
    }

    fun executeLoadAd(adsPosition: Int, newsEntityList: NewsEntityList) {
        // Picks an ad whose first position equals adsPosition and that is neither shown nor
        // already loading.
        val ad = adParams?.ads?.find {
            val positionArray = it.positionArray ?: return@find false
            positionArray.isNotEmpty() && positionArray[0] == adsPosition && !it.isShown && !it.isLoading
        } ?: return
        // Marked before launching, so a repeated call for the same position finds no match.
        ad.setIsLoading(true)

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (ad.adFormat) {
                    "native" -> {
                        // Removes that literal suffix from the unit id before building the loader.
                        val unitId = ad.unitId.replace(" _999x999", "")

                        AdLoader.Builder(getApplication(), unitId)
                            .forNativeAd(NativeAdListener(ad, newsEntityList, this@NewsFeedViewModel))
                            .withAdListener(object : AdListener() {
                                override fun onAdFailedToLoad(error: LoadAdError) {
                                    super.onAdFailedToLoad(error)
                                    // Clears the flag so a later call for this position can try
                                    // again.
                                    ad.setIsLoading(false)
                                }
                            })
                            .withNativeAdOptions(
                                NativeAdOptions.Builder()
                                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                                    .build()
                            )
                            .build()
                            .loadAd(AdRequest.Builder().build())
                    }
                    "banner" -> {
                        // Banner ads are not loaded here
                    }
                    else -> return@withContext
                }
            }
        }
    }

    data class Request(
        val categoryFromIndex: Int,
        val categoryToIndex: Int
    ) {
        /**
         * Returns the window clamped to the list size: (2, 5) on 4 categories gives indices 2 and
         * 3, while (4, 7) on 4 gives null.
         */
        fun sliceCategories(source: List<NewsCategory>): List<NewsCategory>? {
            return if (categoryFromIndex < source.size) {
                source.subList(categoryFromIndex, minOf(categoryToIndex, source.size))
            } else {
                null
            }
        }
    }
}
