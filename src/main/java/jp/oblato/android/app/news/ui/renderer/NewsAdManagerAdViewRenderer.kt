/*
 * Creates one AdManagerAdView per entry of adUnitIds up front and loads all of them 100 ms after
 * construction on the main looper. List rows then borrow these views: each AdViewHolder adds the
 * view at the entity's adType on its first bind. The renderer observes the fragment's lifecycle.
 * Pause and resume are forwarded to every view, and destroy cancels a pending load, destroys the
 * views and empties the list.
 */
package jp.oblato.android.app.news.ui.renderer

import ads.AdManagerAdLoader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import di.ServiceLocator
import jp.oblato.R
import jp.oblato.android.app.news.entity.NewsAdManagerAdEntity
import jp.oblato.android.app.news.entity.NewsDetailPartEntity
import newsdetail.NewsDetailPartRenderer
import newsdetail.NewsDetailPartViewHolder

class NewsAdManagerAdViewRenderer(private val fragment: Fragment,
  private val adUnitKey: String?)
  : NewsDetailPartRenderer(), LifecycleObserver {

  companion object {
    /**
     * Order matters: adType indexes adViews, which is built in this order. So 0 is top, 1 bottom,
     * 2 ft and 3 newsdetail_top.
     */
    @JvmField
    val adUnitIds = intArrayOf(
      R.string.admanager_news_banner_unit_id_top,
      R.string.admanager_news_banner_unit_id_bottom,
      R.string.admanager_news_banner_unit_id_ft,
      R.string.admanager_news_banner_unit_id_newsdetail_top
    )
  }

  /**
   * requireContext throws unless the fragment is attached, so the renderer must be built while it
   * is.
   */
  private val adManager = ServiceLocator.getInjector(fragment.requireContext()).getInstance(
    AdManagerAdLoader::class.java)
  private val handler = Handler(Looper.getMainLooper())

  /**
   * Views start GONE. The newsdetail_top unit takes news_detail_admanager_padding_y_base for both
   * margins, and every other unit takes news_detail_padding_y_base.
   */
  private val adViews = adUnitIds.map { adUnit ->
    AdManagerAdView(fragment.requireContext()).also {
      it.visibility = View.GONE
      it.setAdSizes(AdSize.MEDIUM_RECTANGLE)
      it.setAdUnitId(fragment.getString(adUnit))
      it.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
        val marginTop = fragment.resources.getDimensionPixelSize(
          R.dimen.news_detail_padding_y_base)
        val marginBottom = fragment.resources.getDimensionPixelSize(
          R.dimen.news_detail_admanager_padding_y_base)

        if (adUnit == R.string.admanager_news_banner_unit_id_newsdetail_top) {
          topMargin = marginBottom
          bottomMargin = marginBottom
        } else {
          topMargin = marginTop
          bottomMargin = marginTop
        }
        gravity = Gravity.CENTER
      }
    }
  }.toMutableList()

  init {
    fragment.lifecycle.addObserver(this)
    // The pending load is removed by onDestroy if it has not yet run; a null adUnitKey is passed
    // through unchanged.
    handler.postDelayed({
      adViews.forEach {
        adManager.loadAd(it, Bundle(), adUnitKey)
      }
    }, 100)
  }

  override fun createViewHolder(parent: ViewGroup, viewType: Int): NewsDetailPartViewHolder {
    val layoutResource = R.layout.news_detail_ad_manager_ad_view

    val inflater = LayoutInflater.from(parent.context)
    val view = inflater.inflate(layoutResource, parent, false)
    return AdViewHolder(view)
  }

  private inner class AdViewHolder(itemView: View) : NewsDetailPartViewHolder(itemView) {
    /**
     * A holder keeps the first ad it was given and ignores later entities when reused.
     */
    private var bound = false

    override fun bind(entity: NewsDetailPartEntity) {
      if (bound) {
        // コンテンツがすでに追加済みの場合、処理しない
        return
      }
      bound = true

      // Throws ClassCastException for any other entity type.
      val adEntity = entity as NewsAdManagerAdEntity

      // An adType outside 0..3, or any bind after onDestroy has cleared the list, throws
      // IndexOutOfBoundsException.
      val adView = adViews[adEntity.adType]
      val linearLayout = itemView as LinearLayout
      // addView throws if the ad view already has a parent, so each adType may be attached by only
      // one holder.
      linearLayout.addView(adView)
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    // Passing null removes every pending callback on this handler, including the delayed load.
    handler.removeCallbacksAndMessages(null)
    adViews.forEach {
      it.destroy()
    }
    adViews.clear()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  fun onPause() {
    adViews.forEach {
      it.pause()
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onResume() {
    adViews.forEach {
      it.resume()
    }
  }

}
