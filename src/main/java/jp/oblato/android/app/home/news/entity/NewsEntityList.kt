/*
 * One feed section: its news entities plus header, load-more link, category, ad unit and cover
 * image. The fragment finds sections by categoryIndex and replaces entities in place, so that
 * field is mutable.
 */
package jp.oblato.android.app.home.news.entity

import jp.oblato.api.entity.news.NewsEntity

data class NewsEntityList(
    val listId: Long,
    val newsType: NewsType,
    var entities: List<NewsEntity>,
    val sectionTitle: String?,
    val loadMoreText: String,
    val loadMoreUrl: String,
    val categoryIndex: Int?,
    val adManagerAdUnitId: String?,
    val coverImageUrl: String?,
) {
    val renderType
        get() = newsType.renderType

    /**
     * Several kinds share RENDER_TYPE_LIST, so renderType alone cannot tell pickup, category and
     * owned-media sections apart.
     */
    enum class NewsType(val renderType: Int) {
        PICKUP_NEWS(RENDER_TYPE_LIST),
        CATEGORY_NEWS(RENDER_TYPE_LIST),
        RANKING_NEWS(RENDER_TYPE_RANKING),
        OWNED_MEDIA(RENDER_TYPE_LIST),
        SPECIAL_TOPICS(RENDER_TYPE_TOPICS),
    }

    companion object {
        const val RENDER_TYPE_LIST = 1
        const val RENDER_TYPE_RANKING = 2
        const val RENDER_TYPE_TOPICS = 3
    }
}
