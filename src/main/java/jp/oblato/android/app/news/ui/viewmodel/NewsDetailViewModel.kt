/*
 * Loads one news entry by id, then its extra components, and posts check and quote-voice
 * submissions and quote favorite toggles about it, exposing each operation's progress as a
 * LiveData of Resource. Every operation follows the same pattern: ignore the call while its state
 * is LOADING, publish loading, do the blocking work on Dispatchers.IO, then publish success or
 * error back on the main thread. The entry state is the hub: extraComponentsState reacts to it,
 * and both post methods take their news id from its loaded data rather than from the constructor
 * argument, so they do nothing until loadEntry has succeeded.
 */
package jp.oblato.android.app.news.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import resource.Resource
import jp.oblato.android.client.MixiApiClient
import jp.oblato.android.common.viewmodel.Status
import jp.oblato.api.client.voice.entity.PostEntity
import jp.oblato.api.entity.MixiEntryBaseRenderer
import jp.oblato.api.entity.MixiQuoteVoiceCreateResponse
import jp.oblato.api.entity.MixiTypeCheck
import jp.oblato.api.entity.person.MixiPersonProfile
import favorite.FavoriteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import news.NewsRepository
import request.AudienceSettings
import request.PostNewsCheckRequest
import request.PostQuoteVoiceRequest
import viewer.ViewerProfileProvider
import locator.ServiceLocator

/**
 * The newsId constructor argument is used only for the first load in init; later reloads take
 * their id as a parameter.
 */
class NewsDetailViewModel(
    application: Application,
    val newsId: String,
) : AndroidViewModel(application) {
    private val newsRepository = NewsRepository(application)

    /**
     * Resolved once at construction; if it is null, both favorite toggles return without doing
     * anything, and null is passed on to getExtraComponents.
     */
    val viewerProfile: MixiPersonProfile? =
        ServiceLocator.get(application).getInstance(ViewerProfileProvider::class.java).getViewerProfile()
    val entryState = MutableLiveData<Resource<MixiEntryBaseRenderer>>()

    // Loads the extra components whenever an entry becomes available.
    val extraComponentsState =
        MediatorLiveData<Resource<NewsRepository.ExtraComponents>>().apply {
            // MediatorLiveData only follows entryState while it has an active observer, so extra
            // components load only while something observes this state.
            addSource(entryState) { entryResource ->
                val entry = entryResource.data
                // Loading and error resources built in this class carry null data, so only a
                // successful entry passes this check and starts the fetch.
                if (entry != null) {
                    val newsId = entry.newsId
                    val categoryId = entry.categoryId
                    val value = value
                    // Reads the mediator's own current value, so a new entry arriving mid-fetch is
                    // ignored instead of starting a second request.
                    if (value?.status != Status.LOADING) {
                        viewModelScope.launch {
                            // setValue is used rather than postValue because viewModelScope runs
                            // this coroutine on the main thread.
                            setValue(Resource.loading<NewsRepository.ExtraComponents>(null))
                            val result = withContext(Dispatchers.IO) {
                                try {
                                    Resource.success<NewsRepository.ExtraComponents>(
                                        newsRepository.getExtraComponents(
                                            newsId,
                                            categoryId,
                                            viewerProfile
                                        )
                                    )
                                } catch (th: Throwable) {
                                    Resource.error<NewsRepository.ExtraComponents>(th, null)
                                }
                            }
                            // Back on the main thread after withContext, so the success or error
                            // result can be set directly.
                            setValue(result)
                        }
                    }
                }
            }
        }
    private val favoriteRepository = FavoriteRepository(application)
    /**
     * The two favorite states keep their last known Boolean through loading and error, unlike the
     * post states, which carry no data.
     */
    val quoteVoiceFavoriteState = MutableLiveData<Resource<Boolean>>()
    val quoteDiaryFavoriteState = MutableLiveData<Resource<Boolean>>()
    val quoteVoiceCreateState = MutableLiveData<Resource<MixiQuoteVoiceCreateResponse>>()
    val postNewsCheckState = MutableLiveData<Resource<MixiTypeCheck>>()

    init {
        loadEntry(newsId)
    }

    fun loadEntry(newsId: String) {
        // A reload requested while one is in flight is dropped; it is not queued.
        if (entryState.value?.status == Status.LOADING) return

        viewModelScope.launch {
            entryState.value = Resource.loading(null)
            val resource = withContext(Dispatchers.IO) {
                try {
                    Resource.success<MixiEntryBaseRenderer>(newsRepository.getEntry(newsId))
                } catch (th: Throwable) {
                    Resource.error<MixiEntryBaseRenderer>(th, null)
                }
            }
            entryState.value = resource
        }
    }

    fun postNewsCheck(
        body: String,
        visibility: PostEntity.Visibility,
        groupId: String?,
    ) {
        if (postNewsCheckState.value?.status == Status.LOADING) return
        // Uses the id of the loaded entry, so nothing is posted while the entry is loading,
        // failed, or has not arrived.
        val newsId = entryState.value?.data?.newsId ?: return

        viewModelScope.launch {
            postNewsCheckState.value = Resource.loading(null)
            val resource = withContext(Dispatchers.IO) {
                val request = PostNewsCheckRequest.getBuilder().apply {
                    setNewsId(newsId)
                    setBody(body)
                    // A non-null groupId overrides the visibility argument: with groupId "g1" the
                    // audience is GROUP plus group "g1" whatever visibility was passed, and with a
                    // null groupId only visibility's value is sent.
                    setAudience(AudienceSettings.getBuilder().apply {
                        if (groupId != null) {
                            setVisibility(PostEntity.Visibility.GROUP.getValue())
                            setGroupId(groupId)
                        } else {
                            setVisibility(visibility.getValue())
                        }
                    }.build())
                    setClientName("api")
                }.build()
                try {
                    // use closes the client after the single call, including when the call throws,
                    // which the catch below turns into an error resource.
                    MixiApiClient(getApplication<Application>()).use { api ->
                        return@withContext Resource.success<MixiTypeCheck>(api.postNewsCheck(request))
                    }
                } catch (th: Throwable) {
                    return@withContext Resource.error<MixiTypeCheck>(th, null)
                }
            }
            // Both assignments happen on the main thread, so active observers receive the result
            // and then null; an observer attaching afterwards sees only null, and the null status
            // no longer blocks a new post.
            postNewsCheckState.value = resource
            // Reset after delivering the result.
            postNewsCheckState.value = null
        }
    }

    fun postQuoteVoice(
        body: String,
        visibility: PostEntity.Visibility,
        groupId: String?,
        syncTwitter: Boolean,
        skipPostFeed: Boolean
    ) {
        if (quoteVoiceCreateState.value?.status == Status.LOADING) return
        // Same preconditions and audience rules as postNewsCheck; this request also carries the
        // sync and feed flags.
        val newsId = entryState.value?.data?.newsId ?: return

        viewModelScope.launch {
            quoteVoiceCreateState.value = Resource.loading(null)
            val resource = withContext(Dispatchers.IO) {
                val request = PostQuoteVoiceRequest.getBuilder().apply {
                    setNewsId(newsId)
                    setBody(body)
                    setAudience(AudienceSettings.getBuilder().apply {
                        if (groupId != null) {
                            setVisibility(PostEntity.Visibility.GROUP.getValue())
                            setGroupId(groupId)
                        } else {
                            setVisibility(visibility.getValue())
                        }
                    }.build())

                    setSyncTwitter(syncTwitter)
                    setSkipPostFeed(skipPostFeed)
                    setType(16)
                }.build()
                try {
                    MixiApiClient(getApplication<Application>()).use { api ->
                        return@withContext Resource.success<MixiQuoteVoiceCreateResponse>(api.postQuoteVoice(request))
                    }
                } catch (th: Throwable) {
                    return@withContext Resource.error<MixiQuoteVoiceCreateResponse>(th, null)
                }
            }
            // As with the check post, the result is delivered once and then replaced by null.
            quoteVoiceCreateState.value = resource
            // Reset after delivering the result.
            quoteVoiceCreateState.value = null
        }
    }

    /**
     * 引用日記へのいいねを付与または削除する
     *
     * @param ownerId 書き込み主のID
     * @param resourceId 対象のID
     * @param isCreate いいねを付与する場合は`true`、削除する場合は`false`を指定
     */
    fun toggleQuoteDiaryFavorite(ownerId: String, resourceId: String, isCreate: Boolean) {
        if (quoteDiaryFavoriteState.value?.status == Status.LOADING) return
        // Without a viewer profile id the toggle is silently skipped and the state is left
        // unchanged.
        val viewerId = viewerProfile?.id ?: return
        viewModelScope.launch {
            // The previous Boolean is carried into the loading state so the UI can keep showing
            // the current favorite status.
            quoteDiaryFavoriteState.value = Resource.loading(
                quoteDiaryFavoriteState.value?.data
            )
            val resource = withContext(Dispatchers.IO) {
                try {
                    favoriteRepository.setQuoteFavorite(
                        ownerId,
                        resourceId,
                        viewerId,
                        isCreate
                    )
                    // On success the data becomes isCreate, e.g. true after adding a favorite and
                    // false after removing it.
                    return@withContext Resource.success(isCreate)
                } catch (th: Throwable) {
                    // On failure the data from the loading state, i.e. the value before the
                    // toggle, is kept alongside the error.
                    return@withContext Resource.error(
                        th,
                        quoteDiaryFavoriteState.value?.data
                    )
                }
            }
            quoteDiaryFavoriteState.value = resource
        }
    }

    /**
     * 引用ひとことへのいいねを付与または削除する
     *
     * @param ownerId 書き込み主のID
     * @param resourceId 対象のID
     * @param isCreate いいねを付与する場合は`true`、削除する場合は`false`を指定
     */
    fun toggleQuoteVoiceFavorite(ownerId: String, resourceId: String, isCreate: Boolean) {
        // Same flow as toggleQuoteDiaryFavorite and the same setQuoteFavorite call; only the
        // LiveData that tracks the state differs, so the two toggles can run at the same time.
        if (quoteVoiceFavoriteState.value?.status == Status.LOADING) return
        val viewerId = viewerProfile?.id ?: return
        viewModelScope.launch {
            quoteVoiceFavoriteState.value = Resource.loading(
                quoteVoiceFavoriteState.value?.data
            )
            val resource = withContext(Dispatchers.IO) {
                try {
                    favoriteRepository.setQuoteFavorite(
                        ownerId,
                        resourceId,
                        viewerId,
                        isCreate
                    )
                    return@withContext Resource.success(isCreate)
                } catch (th: Throwable) {
                    return@withContext Resource.error(
                        th,
                        quoteVoiceFavoriteState.value?.data
                    )
                }
            }
            quoteVoiceFavoriteState.value = resource
        }
    }

    companion object
}
