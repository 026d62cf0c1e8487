/*
 * Click listener that keeps the comment, topic, entry and renderer captured at bind time and
 * passes them to BaseFeedRenderer.submitCommentFeedback on click.
 */
package app.community.feeddetail;

import android.view.View;

import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public final class FeedbackClickListener implements View.OnClickListener {

  public final BaseFeedRenderer renderer;
  public final MixiTypeFeedDetailApiEntry entry;
  public final BbsInfo info;
  public final BbsComment comment;

  public FeedbackClickListener(BbsComment comment2, BbsInfo info2,
      MixiTypeFeedDetailApiEntry entry2, BaseFeedRenderer baseFeedRenderer) {
    this.renderer = baseFeedRenderer;
    this.entry = entry2;
    this.info = info2;
    this.comment = comment2;
  }

  @Override
  public final void onClick(View view) {
    // The feedback flag is read from the comment when the click happens, not when the listener is
    // built.
    BaseFeedRenderer.submitCommentFeedback(this.comment, this.info, this.entry, this.renderer);
  }
}
