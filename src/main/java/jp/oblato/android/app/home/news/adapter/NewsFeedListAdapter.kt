/*
 * Renders a home news feed as a RecyclerView list whose rows are sections of several articles,
 * optionally followed by a loading row that is stored as a null item. onCreateViewHolder picks a
 * section holder from renderType. Each section's bind fills an inner LinearLayout with per-article
 * child views through obtainChildView, adds a load-more row, and passes any leftover children to
 * recycleChildViews. The shared recycledViews pool is keyed by view id, so child views can move
 * between sections. Banner ad views are cached per ad unit id and follow the fragment's lifecycle,
 * because the adapter registers itself as an observer. Callers use submitList(list, showLoadMore)
 * to append the loading row, and that row is what lets onViewAttachedToWindow call onLoadMore.
 */
package jp.oblato.android.app.home.news.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAdView
import ads.AdLoader
import ranking.RankColors
import text.QuoteFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import jp.oblato.android.util.ImageLoader
import jp.oblato.android.util.TextSanitizer
import jp.oblato.api.client.EntityTextUtils
import jp.oblato.android.app.home.news.entity.GoogleAdNewsEntity
import jp.oblato.android.app.home.news.entity.NewsEntityList
import jp.oblato.android.app.news.FeedbackRange
import jp.oblato.android.app.news.views.TriangleShapeView
import jp.oblato.api.entity.news.NewsEntity
import me.zhanghai.android.materialprogressbar.R

internal class NewsFeedListAdapter(
    private val fragment: Fragment,
    private val onItemPositionListener: OnItemPositionListener,
    private val onLoadMore: () -> Unit
) : ListAdapter<NewsEntityList, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<NewsEntityList>() {
    /**
     * A row is redrawn when the whole NewsEntityList differs by equality, even if its listId is
     * unchanged.
     */
    override fun areContentsTheSame(oldItem: NewsEntityList, newItem: NewsEntityList) =
        oldItem == newItem

    /**
     * Rows are matched by listId, the same value getItemId reports, so a section keeps its
     * identity across submissions.
     */
    override fun areItemsTheSame(oldItem: NewsEntityList, newItem: NewsEntityList): Boolean {
        return oldItem.listId == newItem.listId
    }

}), LifecycleObserver {
    // requireContext throws when the fragment has no context, and three fields call it here at
    // construction, so the adapter must be built while the fragment is attached.
    private val imageLoader = ImageLoader(fragment.requireContext())
    // Used only by getAdView, to start loading each newly created banner.
    private val adLoader = tb.d_2.c(fragment.requireContext()).getInstance(
        AdLoader::class.java)
    private val quoteFormatter = QuoteFormatter(fragment.requireContext())
    // Pool of detached child views keyed by view id, filled by recycleChildViews and drained by
    // obtainChildView; it is shared by every section holder.
    private val recycledViews = mutableMapOf<Int, MutableList<View>>()
    // One banner per ad unit id; entries live until onDestroy clears them.
    private val adViews = mutableMapOf<String, AdManagerAdView>()

    // Registering here makes the annotated onPause, onResume and onDestroy methods below follow
    // the fragment's lifecycle.
    init {
        fragment.lifecycle.addObserver(this)
    }

    // The null loading row has no listId, so it reports Long.MIN_VALUE.
    override fun getItemId(position: Int): Long {
        return getItem(position)?.listId ?: Long.MIN_VALUE
    }

    override fun getItemViewType(position: Int): Int {
        // -1 marks the trailing loading row
        return getItem(position)?.renderType ?: -1
    }

    // Binding the null loading row returns before the listener runs, so onItemBound only ever sees
    // real sections, and it sees them before the holder fills its views.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns BaseViewHolder or its
        // subclasses.
        val baseHolder = holder as BaseViewHolder
        val data = getItem(position) ?: return
        onItemPositionListener.onItemBound(position, data)
        baseHolder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // renderType 1 is an article group, 2 a ranking, 3 an image header and -1 the loading row;
        // any other value gets an empty row whose bind does nothing.
        return when (viewType) {
            1 -> ArticleGroupViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(
                    R.layout.list_news_item_layout,
                    parent,
                    false
                )
            )
            // Ranking sections inflate the same layout as article groups, because both need only a
            // title and row_container.
            2 -> RankingHeaderViewHolder(
                LayoutInflater.from(
                    parent.context
                )
                    .inflate(
                        R.layout.list_news_item_layout,
                        parent,
                        false
                    )
            )
            3 -> ImageHeaderViewHolder(
                LayoutInflater.from(
                    parent.context
                )
                    .inflate(R.layout.list_image_item_layout, parent, false)
            )
            -1 -> BaseViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(
                    R.layout.loading_item_layout, parent, false
                )
            )
            else -> BaseViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.list_news_empty_item_layout, parent, false)
            )
        }
    }

    // This runs on every attach, so onLoadMore can be requested again each time one of the last
    // rows scrolls back into view while the loading row is still present.
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder as BaseViewHolder).let {
            // With ten sections plus the loading row, itemCount is 11, so e() values of 9 or more
            // pass this check; the next check then requires the last item to be the null loading
            // row.
            if (it.e() >= itemCount - 2) {
                if (getItem(itemCount - 1) == null) {
                    onLoadMore()
                }
            }
        }
    }

    // Creates and loads the banner only on the first request for a unit id; later calls return the
    // cached view, which can only sit in one container at a time.
    fun getAdView(container: ViewGroup?, unitId: String): AdManagerAdView {
        val adView = adViews.getOrPut(unitId) {
            AdManagerAdView(fragment.requireContext()).apply {
                setAdSizes(AdSize.LARGE_BANNER)
                setAdUnitId(unitId)
                adLoader.loadAd(this)
            }
        }
        if (container != null) {
            (adView.parent as? ViewGroup)?.let { if (it != container) it.removeView(adView) }
            // After that removal the parent is null and the view is added; if it is already inside
            // this container, nothing changes.
            adView.parent.let {
                if (it != container) {
                    container.addView(adView)
                }
            }
        }
        return adView
    }

    // Returns the view at index when its id matches; otherwise it takes a pooled view with that
    // id, or inflates layoutRes, and inserts it at index. Reuse depends on the layout's root view
    // carrying the given id, since both the match and the pool key use view ids.
    fun obtainChildView(container: ViewGroup, index: Int, id: Int, layoutRes: Int): View {
        if (index < container.childCount) {
            val current = container.getChildAt(index)
            // A mismatched child is not removed but pushed one slot later. For example, [news,
            // news, loadMore] bound with three articles inserts a news view at 2, which shifts
            // loadMore to 3, where the next call reuses it.
            if (current.id == id) {
                return current
            }
        }

        val views = recycledViews[id]
        val child = if (views == null || views.isEmpty()) {
            // inflate new one
            LayoutInflater.from(container.context).inflate(layoutRes, container, false)
        } else {
            // Takes the oldest pooled view; its tag may still hold the child holder from its
            // previous use.
            views.removeAt(0)
        }
        container.addView(child, index)
        return child
    }

    fun recycleChildViews(container: ViewGroup, range: IntRange) {
        // Only range.first is read: every child from that index to the end is removed and pooled
        // under its own id.
        while (container.childCount > range.first) {
            val child = container.getChildAt(range.first)
            container.removeViewAt(range.first)
            val views = recycledViews.getOrPut(child.id) { mutableListOf() }
            views.add(child)
        }
    }

    // A null or empty list is passed through unchanged, so no loading row appears without content.
    fun submitList(list: List<NewsEntityList?>?, showLoadMore: Boolean) {
        if (!list.isNullOrEmpty() && showLoadMore) {
            val newList = list.toMutableList()
            newList.add(null) // null item shows the loading row
            submitList(newList)
        } else {
            submitList(list)
        }
    }

    // Serves the loading and empty rows directly; its bind draws nothing.
    open inner class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(newsEntityList: NewsEntityList) {

        }
    }

    inner class ArticleGroupViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.news_category_title)
        private val rowContainer = itemView.findViewById<LinearLayoutCompat>(R.id.row_container)
        private val adContainer = itemView.findViewById<RelativeLayout>(R.id.ad_container)

        override fun bind(newsEntityList: NewsEntityList) {
            // setText with a null title clears the text, and the next line hides the view in that
            // case.
            titleView.setText(newsEntityList.sectionTitle)
            titleView.visibility =
                if (newsEntityList.sectionTitle == null) View.GONE else View.VISIBLE
            // Ads and articles inflate different layouts with different ids, so obtainChildView
            // never hands an ad view to an article slot.
            newsEntityList.entities.forEachIndexed { i, obj ->
                if (obj is GoogleAdNewsEntity) {
                    (obtainChildView(
                        rowContainer, i, R.id.native_ad_view, R.layout.list_article_google_ad_item
                    ).apply {
                        // The child holder lives in the view's tag, so its findViewById lookups
                        // run once per inflated view rather than once per bind.
                        if (tag != null) {
                            val childViewHolder = tag as NewsGoogleAdChildViewHolder
                            childViewHolder.bind(obj)
                        } else {
                            val childViewHolder = NewsGoogleAdChildViewHolder(this)
                            tag = childViewHolder
                            childViewHolder.bind(obj)
                        }
                    })
                } else {
                    (obtainChildView(
                        rowContainer, i, R.id.news_view, R.layout.list_article_item
                    ).apply {
                        if (tag != null) {
                            val childViewHolder = tag as NewsChildViewHolder
                            childViewHolder.bind(obj)
                        } else {
                            val childViewHolder = NewsChildViewHolder(this)
                            tag = childViewHolder
                            childViewHolder.bind(obj)
                        }
                    })
                }
            }
            // The load-more row always sits right after the last entity, at index entities.size.
            obtainChildView(
                rowContainer,
                newsEntityList.entities.size,
                R.id.news_load_more,
                R.layout.list_news_load_more_item
            ).let {
                it.findViewById<TextView>(R.id.news_load_more_title)
                    .text = newsEntityList.loadMoreText
                // The listener is replaced on every bind, so a recycled load-more view opens the
                // category of its current section.
                it.setOnClickListener { _ ->
                    NewsEntryActivity.open(
                        it.context,
                        newsEntityList.category,
                        newsEntityList.loadMoreCategoryName,
                        newsEntityList.loadMoreTitle
                    )
                }
            }
            // Drops everything after the load-more row. With three entities, children from index 4
            // onward go back to the pool.
            recycleChildViews(
                rowContainer,
                (newsEntityList.entities.size + 1) until rowContainer.childCount
            )

            // Without a unit id, the container is emptied so a banner left from an earlier bind
            // does not stay visible.
            if (newsEntityList.adManagerAdUnitId == null) {
                adContainer.removeAllViews()
                adContainer.visibility = View.GONE
            } else {
                adContainer.visibility = View.VISIBLE
                // If two sections share a unit id, the single cached banner moves to whichever
                // section was bound last.
                getAdView(adContainer, newsEntityList.adManagerAdUnitId)
            }
        }
    }

    inner class ImageHeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val thumbnailView = itemView.findViewById<ImageView>(R.id.news_category_thumbnail)
        private val titleView = itemView.findViewById<TextView>(R.id.news_header_title)
        private val subtitleView = itemView.findViewById<TextView>(R.id.news_category_subtitle)
        private val rowContainer = itemView.findViewById<LinearLayoutCompat>(R.id.row_container)

        /**
         * Unlike the article group, no ad check is made here: every entity is bound as a plain
         * article row, and there is no banner container.
         */
        override fun bind(newsEntityList: NewsEntityList) {
            imageLoader.displayImage(thumbnailView, newsEntityList.coverImageUrl)
            val text = EntityTextUtils.unescape(newsEntityList.sectionTitle)
            // The unescaped title is split at its first line break. "Top\nToday" gives title "Top"
            // and subtitle "Today". Without multiline mode, a third line makes the match fail, so
            // such text falls back to the single-title branch.
            val header = TITLE_BODY_PATTERN.matcher(text)
            if (header.find()) {
                titleView.visibility = View.VISIBLE
                titleView.text = header.group(1)
                subtitleView.visibility = View.VISIBLE
                subtitleView.text = header.group(2)
            } else {
                titleView.visibility = View.VISIBLE
                titleView.text = text
                subtitleView.visibility = View.GONE
            }
            newsEntityList.entities.forEachIndexed { i, obj ->
                (obtainChildView(
                    rowContainer, i, R.id.news_view, R.layout.list_article_item
                ).apply {
                    if (tag != null) {
                        val childViewHolder = tag as NewsChildViewHolder
                        childViewHolder.bind(obj)
                    } else {
                        val childViewHolder = NewsChildViewHolder(this)
                        tag = childViewHolder
                        childViewHolder.bind(obj)
                    }
                })
            }

            obtainChildView(
                rowContainer,
                newsEntityList.entities.size,
                R.id.news_load_more,
                R.layout.list_news_load_more_item
            ).let {
                it.findViewById<TextView>(R.id.news_load_more_title)
                    .text = newsEntityList.loadMoreText
                it.setOnClickListener { _ ->
                    NewsEntryActivity.open(
                        it.context,
                        newsEntityList.category,
                        newsEntityList.loadMoreCategoryName,
                        newsEntityList.loadMoreTitle
                    )
                }
            }
            recycleChildViews(
                rowContainer,
                (newsEntityList.entities.size + 1) until rowContainer.childCount
            )
        }

    }

    inner class RankingHeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.news_category_title)
        private val rowContainer = itemView.findViewById<LinearLayoutCompat>(R.id.row_container)

        /**
         * Each child receives its loop index, which sets its rank number and color.
         */
        override fun bind(newsEntityList: NewsEntityList) {
            titleView.text = newsEntityList.sectionTitle
            titleView.visibility = if (newsEntityList.sectionTitle == null) View.GONE else View.VISIBLE
            newsEntityList.entities.forEachIndexed { i, obj ->
                (obtainChildView(
                    rowContainer, i, R.id.item_ranking, R.layout.list_ranking_child_item_layout
                ).apply {
                    if (tag != null) {
                        val childViewHolder = tag as RankingChildViewHolder
                        childViewHolder.bind(obj, i)
                    } else {
                        val childViewHolder = RankingChildViewHolder(this)
                        tag = childViewHolder
                        childViewHolder.bind(obj, i)
                    }
                })

            }

            obtainChildView(
                rowContainer,
                newsEntityList.entities.size,
                R.id.news_load_more,
                R.layout.list_news_load_more_item
            ).let {
                it.findViewById<TextView>(R.id.news_load_more_title)
                    .text = newsEntityList.loadMoreText
                it.setOnClickListener { _ ->
                    NewsEntryActivity.open(
                        it.context,
                        newsEntityList.category,
                        newsEntityList.loadMoreCategoryName,
                        newsEntityList.loadMoreTitle
                    )
                }
            }
            recycleChildViews(
                rowContainer,
                (newsEntityList.entities.size + 1) until rowContainer.childCount
            )
        }
    }

    // Draws one ranked article: a colored rank marker, a title, a share-count badge, a thumbnail
    // and an optional featured quote.
    inner class RankingChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rankTriangle = itemView.findViewById<TriangleShapeView>(R.id.rank)
        private val rankView = itemView.findViewById<TextView>(R.id.ranking_title)
        private val titleView = itemView.findViewById<TextView>(R.id.message)
        private val sharedCountView = itemView.findViewById<TextView>(R.id.news_shared_count)
        private val thumbnailView = itemView.findViewById<ImageView>(R.id.news_thumbnail)
        private val quoteAvatarView = itemView.findViewById<ImageView>(R.id.quote_avatar)
        private val quoteBodyView = itemView.findViewById<TextView>(R.id.quote_body)

        fun bind(entity: NewsEntity, index: Int) {
            val context = fragment.requireContext()
            val colors = RankColors.COLORS
            // Only the first colors.size positions get a rank marker. Index 0 shows "1" with
            // colors[0]; positions past the table hide both views.
            if (index < colors.size) {
                rankView.visibility = View.VISIBLE
                rankTriangle.visibility = View.VISIBLE
                rankView.text = (index + 1).toString()
                rankTriangle.setTriangleColor(ContextCompat.getColor(context, colors[index]))
            } else {
                rankView.visibility = View.GONE
                rankTriangle.visibility = View.GONE
            }

            titleView.text = TextSanitizer.sanitize(entity.getTitle())
            if (entity.getHasImage() && entity.getImageInfo() != null) {
                thumbnailView.visibility = View.VISIBLE
                imageLoader.displayImage(thumbnailView, entity.getImageInfo().getThumbnailImageUrlLarge())
            } else {
                // INVISIBLE keeps the thumbnail's space so ranked rows line up, and clearing the
                // drawable stops a reused view from showing the previous image.
                thumbnailView.visibility = View.INVISIBLE
                thumbnailView.setImageDrawable(null)
            }


            // shared count badge
            val feedbackRange = FeedbackRange.fromCount(entity.getTotalSharedCount())
            // fromCount picks the range whose text, fill and stroke colors style the badge.
            sharedCountView.text = entity.getTotalSharedCount().toString()
            sharedCountView.setTextColor(
                ContextCompat.getColor(context, feedbackRange.textColorRes())
            )
            (sharedCountView.background as GradientDrawable).let {
                // The badge background must be a GradientDrawable, or the cast throws; its fill
                // and stroke are set on every bind.
                it.setColor(ContextCompat.getColor(context, feedbackRange.backgroundColorRes()))
                it.setStroke(context.resources.getDimensionPixelSize(
                    R.dimen.badge_stroke),
                    ContextCompat.getColor(context, feedbackRange.strokeColorRes()))
            }

            // featured quote
            if (entity.getFeaturedQuoteVoiceInfo() != null) {
                // The avatar is shown only when user info and a profile image URL are both
                // present; otherwise it is hidden but keeps its space.
                if (entity.getFeaturedQuoteVoiceInfo().getUserInfo() != null && entity.getFeaturedQuoteVoiceInfo()
                        .getUserInfo().getProfileImage().getUrl() != null
                ) {
                    quoteAvatarView.visibility = View.VISIBLE
                    // The first match of an optional s, m, x or xl followed by any character and
                    // "jpg" becomes "s.jpg". For example, a URL ending "_m.jpg" ends "_s.jpg"
                    // after the call.
                    imageLoader.displayImage(quoteAvatarView,
                        entity.getFeaturedQuoteVoiceInfo().getUserInfo().getProfileImage().getUrl()
                            ?.replaceFirst("([sm]?|xl?).jpg".toRegex(), "s.jpg"))
                } else {
                    quoteAvatarView.visibility = View.INVISIBLE
                }
                quoteBodyView.visibility = View.VISIBLE
                // The quote body is shown even when the avatar is hidden.
                quoteBodyView.text = quoteFormatter.format(entity.getFeaturedQuoteVoiceInfo().getBody())
            } else {
                quoteAvatarView.visibility = View.INVISIBLE
                quoteBodyView.visibility = View.INVISIBLE
            }

            // The detail screen opens with the entity captured at this bind, and the listener is
            // replaced each time the view is reused.
            itemView.setOnClickListener {
                NewsDetailActivity.open(context, entity)
            }
        }
    }

    // Draws one article row: sanitized title, date and media line, share-count badge, new badge
    // and thumbnail.
    inner class NewsChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.news_title)
        private val thumbnailView = itemView.findViewById<ImageView>(R.id.news_thumbnail)
        private val sharedCountView = itemView.findViewById<TextView>(R.id.news_shared_count)
        private val newBadge = itemView.findViewById<View>(R.id.new_badge_view)
        private val mediaView = itemView.findViewById<TextView>(R.id.media)

        fun bind(entity: NewsEntity) {
            val context = itemView.context
            titleView.text = TextSanitizer.sanitize(entity.getTitle())
            // Without media info, the line is cleared; otherwise it shows the month-day date and
            // the media name, separated by an ideographic space.
            mediaView.text = if (entity.getMediaInfo() == null) null else {
                val createdAt = entity.getCreatedAt().toLong()
                // createdAt is read as seconds and scaled to the milliseconds Date expects, so 90
                // becomes 90000.
                val date = Date(createdAt.times(1000))
                val showDate =
                    SimpleDateFormat(context.getString(R.string.format_date_month_day),
                        Locale.getDefault()).format(date)
                "$showDate\u3000${entity.getMediaInfo().getMediaName()}"
            }

            // shared count badge
            val feedbackRange = FeedbackRange.fromCount(entity.getTotalSharedCount())
            sharedCountView.text = entity.getTotalSharedCount().toString()
            sharedCountView.setTextColor(
                ContextCompat.getColor(context, feedbackRange.textColorRes())
            )
            (sharedCountView.background as GradientDrawable).let {
                it.setColor(ContextCompat.getColor(context, feedbackRange.backgroundColorRes()))
                it.setStroke(context.resources.getDimensionPixelSize(
                    R.dimen.badge_stroke), ContextCompat.getColor(context, feedbackRange.strokeColorRes()))
            }

            // new badge
            newBadge.visibility = if (entity.getIsNew()) View.VISIBLE else View.GONE

            // thumbnail
            if (entity.getHasImage() && entity.getImageInfo() != null) {
                thumbnailView.visibility = View.VISIBLE
                imageLoader.displayImage(thumbnailView, entity.getImageInfo().getThumbnailImageUrlLarge())
            } else {
                // Unlike ranking rows, a missing thumbnail here is GONE and collapses its space.
                thumbnailView.visibility = View.GONE
            }

            // click listener
            itemView.setOnClickListener {
                // Each bind replaces the listener with one for the current entity.
                NewsDetailActivity.open(context, entity)
            }

        }
    }

    // Fills a native ad row from the GoogleAdNewsEntity's ad, with the button registered as the
    // call-to-action view.
    inner class NewsGoogleAdChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var nativeAdView = itemView.findViewById<NativeAdView>(R.id.ad_container_view)
        private var imageView = itemView.findViewById<ImageView>(R.id.image)
        private var headlineView = itemView.findViewById<TextView>(R.id.headline)
        private var bodyView = itemView.findViewById<TextView>(R.id.body)
        private var ctaButton = itemView.findViewById<Button>(R.id.button_call_to_action)
        private var adClickTarget = itemView.findViewById<View>(R.id.ad_click_target)

        fun bind(entity: GoogleAdNewsEntity) {
            // Without a native ad, the view keeps whatever a previous bind left in it.
            val nativeAd = entity.getNativeAd() ?: return
            nativeAdView.setNativeAd(nativeAd)

            nativeAdView.setCallToActionView(ctaButton)

            val headline = nativeAd.getHeadline()
            // A null headline leaves the previous text in place on a reused view.
            if (headline != null) {
                headlineView.text = headline
            }

            // The advertiser name takes priority over the body text; the body appears only when
            // there is no advertiser.
            if (nativeAd.getAdvertiser() != null) {
                bodyView.text = nativeAd.getAdvertiser()
            } else {
                val body = nativeAd.getBody()
                if (body != null) {
                    bodyView.text = body
                }
            }

            // only the first available image is shown
            for (nativeImage in nativeAd.getImages()) {
                // Null entries are skipped, and the loop stops after the first image it loads.
                if (nativeImage != null) {
                    Glide.with(
                        imageView.context
                    ).load(nativeImage.getDrawable()).into(imageView)
                    break
                }
            }

            val callToAction = nativeAd.getCallToAction()
            // Set without a null check, so a missing call to action clears the button text.
            ctaButton.text = callToAction

            // The listener receives the adapter itself.
            adClickTarget.setOnClickListener(AdClickListener(this@NewsFeedListAdapter))
        }
    }

    // Destroys every cached banner and empties the cache, so any later getAdView call creates and
    // loads new ones.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        adViews.forEach { it.value.destroy() }
        adViews.clear()
    }

    // Pauses every cached banner, whether or not it is currently on screen.
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        adViews.forEach { it.value.pause() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        adViews.forEach { it.value.resume() }
    }

    // Told about each non-loading row as it binds, with its position and section data.
    interface OnItemPositionListener {
        fun onItemBound(position: Int, entityList: NewsEntityList)
    }

    companion object {
        /**
         * Two groups: text up to the first line break, then everything after it up to the end of
         * the input.
         */
        private val TITLE_BODY_PATTERN = Pattern.compile("^(.+?)\\r?\\n(.+)$")
    }
}
