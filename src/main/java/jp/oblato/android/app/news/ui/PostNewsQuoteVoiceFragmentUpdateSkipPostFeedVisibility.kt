/*
 * Shows the fragment's skip-post-feed checkbox only when its visibilityId equals
 * Visibility.EVERYONE's id and isPremium is true; otherwise it hides the checkbox as GONE.
 */
package jp.oblato.android.app.news.ui

import android.view.View
import jp.oblato.android.visibility.Visibility

internal class PostNewsQuoteVoiceFragmentUpdateSkipPostFeedVisibility(
  private val fragment: PostNewsQuoteVoiceFragment,
  private val isPremium: Boolean) : Function0<Unit> {
  override fun invoke() {
    // Does nothing while the binding or the checkbox is null. isPremium is fixed at construction.
    fragment.binding?.skipPostFeedCheckBox?.also {
      it.visibility = if (fragment.visibilityId == Visibility.EVERYONE.id && isPremium) {
        View.VISIBLE
      } else {
        View.GONE
      }
    }
  }
}
