/*
 * Loads two values for a news comment panel, each held in its own LiveData as a Resource. Both
 * load methods follow the same path: return early if the holder is already LOADING, set a loading
 * Resource, run the client call on the IO dispatcher, and turn the outcome into success or error.
 * The result is then written back to the same LiveData.
 */
package jp.oblato.android.app.news.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import resource.Resource
import jp.oblato.android.client.TwitterSyncClient
import jp.oblato.android.common.viewmodel.Status
import jp.oblato.api.client.UserPropertyClient
import jp.oblato.api.core.ApiConfigs
import jp.oblato.api.entity.MixiUserProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** ニュースのコメントパネルのViewModel */
class NewsCommentPanelViewModel(application: Application) : AndroidViewModel(application) {

    /** mixiユーザープロパティ */
    val userProperty = MutableLiveData<Resource<MixiUserProperty?>>()

    /** Twitter連携状態 */
    val twitterSyncEnabled = MutableLiveData<Resource<Boolean?>>()

    /** Twitter連携状態を更新する */
    fun loadTwitterSyncEnabled() {
        // Skips a second request while one is in flight, so repeated calls start at most one
        // fetch.
        if (twitterSyncEnabled.getValue()?.status == Status.LOADING) {
            return
        }
        viewModelScope.launch {
            // Loading with null data clears any earlier result, unlike loadUserProperty, which
            // keeps the previous data.
            twitterSyncEnabled.setValue(
                Resource.loading(
                    null
                )
            )
            val resource = withContext(
                Dispatchers.IO
            ) {
                // Any exception from creating, calling or closing the client becomes an error
                // Resource with null data instead of being thrown.
                runCatching {
                    TwitterSyncClient(getApplication()).use {
                        it.fetchTwitterSyncEnabled()
                    }
                }.fold(
                    onSuccess = { Resource.success(it) },
                    onFailure = {
                        Resource.error(
                            it,
                            null
                        )
                    }
                )
            }
            // This runs after withContext returns, back in the viewModelScope context, where
            // setValue may be called.
            twitterSyncEnabled.setValue(resource)
        }
    }

    /** mixiユーザープロパティを更新する */
    fun loadUserProperty() {
        if (userProperty.getValue()?.status == Status.LOADING) {
            return
        }
        viewModelScope.launch {
            // Keeps the last loaded property visible while the refresh runs.
            userProperty.setValue(
                Resource.loading(
                    userProperty.getValue()?.data
                )
            )
            val resource = withContext(
                Dispatchers.IO
            ) {
                runCatching {
                    UserPropertyClient(ApiConfigs.create(getApplication<Application>())).use {
                        it.fetchUserProperty()
                    }
                }.fold(
                    onSuccess = { Resource.success(it) },
                    onFailure = {
                        Resource.error(
                            it,
                            null
                        )
                    }
                )
            }
            userProperty.setValue(resource)
        }
    }
}
