/*
 * No-argument callback that calls loadTwitterSyncEnabled on the fragment's viewModel, reading that
 * property anew each time it is invoked.
 */
package jp.oblato.android.app.news.ui

import jp.oblato.android.app.news.ui.viewmodel.NewsCommentPanelViewModel

internal class PostNewsQuoteVoiceFragmentStartWebTwitterSetting(
  private val fragment: PostNewsQuoteVoiceFragment) : Function0<Unit> {
  override fun invoke() {
    val viewModel: NewsCommentPanelViewModel = fragment.viewModel
    viewModel.loadTwitterSyncEnabled()
  }
}
