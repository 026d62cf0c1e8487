/*
 * Shows a tab bar over a child fragment container for one news entry. Tabs whose g() is 0 or 1
 * swap the child fragment in fragment_container. Any other tab opens the entity's quoteDiaryAddUrl
 * instead. The entity is read from the arguments in onCreate and passed to each child under
 * "entity". resumeAction carries one piece of work from opening the URL to the next onResume.
 */
package jp.oblato.android.app.news.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.google.android.material.tabs.TabLayout
import databinding.NewsCommentPanelBinding
import jp.oblato.R
import jp.oblato.android.util.UrlOpener
import jp.oblato.api.entity.MixiEntryBaseRenderer

class NewsCommentPanelFragment : Fragment() {
  companion object {
    @JvmStatic
    val newsEntityKey = "news_entity"
  }

  private lateinit var newsEntity: MixiEntryBaseRenderer
  private var resumeAction: (() -> Unit)? = null
  private var binding: NewsCommentPanelBinding? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Throws if the arguments or this parcelable are missing, so callers must supply both.
    newsEntity = requireArguments().getParcelable(newsEntityKey)!!
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.news_comment_panel, container, false)
    // Tracks which lookup failed so the exception can name it: if fragment_container is found but
    // tab_layout is not, the message names tab_layout.
    var missingId = R.id.fragment_container
    val fragmentContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.fragment_container)
    if (fragmentContainer != null) {
      missingId = R.id.tab_layout
      val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, R.id.tab_layout)
      if (tabLayout != null) {
        return NewsCommentPanelBinding(view as LinearLayout, fragmentContainer, tabLayout).also {
          binding = it
        }.root
      }
    }
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
  }

  override fun onDestroyView() {
    // The fragment can outlive its view, so the binding is dropped here rather than kept pointing
    // at old views.
    binding = null
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // Runs at most once and is then cleared; it needs the host activity to be a NewsDetailActivity
    // or the cast inside throws.
    resumeAction?.invoke()
    resumeAction = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding?.run {
      tabLayout?.c(object : TabLayout.d_2 {
        private var selectedTab: TabLayout.Tab? = null

        override fun o0(tab: TabLayout.Tab) {
          // Only tabs with g() below 2 are recorded, so selectedTab never holds the URL tab.
          if (tab.g() < 2) selectedTab = tab
        }

        override fun b(tab: TabLayout.Tab) {
          if (tab.g() < 2) {
            val transaction = childFragmentManager.beginTransaction()
            // Any fragment already in the container goes to the transaction's m() before the new
            // one goes to b(), within one transaction.
            childFragmentManager.findFragmentById(R.id.fragment_container)?.also {
              transaction.m(it)
            }
            // Negative g() values also pass the guard above and reach the throwing else branch.
            val fragment: Fragment = when (tab.g()) {
              0 -> {
                val entity = newsEntity
                PostNewsQuoteVoiceFragment().apply {
                  arguments = Bundle().apply { putParcelable("entity", entity) }
                }
              }
              1 -> {
                val entity = newsEntity
                NewsCommentListFragment().apply {
                  arguments = Bundle().apply { putParcelable("entity", entity) }
                }
              }
              else -> {
                throw IllegalArgumentException()
              }
            }
            transaction.b(R.id.fragment_container, fragment)
            transaction.g()
            selectedTab = tab
          } else {
            // 引用日記投稿用タブが選択されたとき
            newsEntity.quoteDiaryAddUrl?.also {
              // Reached only for a non-null URL; with null, nothing opens and resumeAction is left
              // as it was, but selectedTab's m() still runs.
              UrlOpener.openUri(requireActivity(), Uri.parse(it))
              resumeAction = {
                (requireActivity() as NewsDetailActivity).setUpLoginDailyBonusBanner()
              }
            }
            // Holds the last content tab this listener has seen, including the initially selected one.
            selectedTab?.m()
          }
        }

        override fun a(tab: TabLayout.Tab) {
          if (tab.g() < 2) selectedTab = tab
        }
      })
    }

    // Child fragments are restored after recreation, so this first child is added only on first
    // creation. It is the same fragment the g() 0 branch builds.
    if (savedInstanceState == null) {
      val transaction = childFragmentManager.beginTransaction()
      val entity = newsEntity
      val fragment = PostNewsQuoteVoiceFragment().apply {
        arguments = Bundle().apply { putParcelable("entity", entity) }
      }
      transaction.b(R.id.fragment_container, fragment)
      transaction.g()
    }
  }
}
