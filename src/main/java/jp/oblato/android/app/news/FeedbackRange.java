/*
 * Chooses background, text and border colour resources for a feedback counter according to how
 * large its count is.
 */
package jp.oblato.android.app.news;

import jp.oblato.R;

public enum FeedbackRange
{
  // 17170445 is android.R.color.transparent
  LOW(17170445, R.color.feedback_counter_normal, R.color.feedback_counter_normal),
  MEDIUM(R.color.feedback_counter_middle, R.color.feedback_counter_text_white, R.color.feedback_counter_middle),
  HIGH(R.color.feedback_counter_hot, R.color.feedback_counter_text_white, R.color.feedback_counter_hot);
  
  public final int mBgColor;
  public final int mBorderColor;
  public final int mTextColor;
  
  /**
   * Arguments arrive as background, text, border, which differs from the order in which the fields
   * are declared.
   */
  private FeedbackRange(int bgColor, int textColor, int borderColor)
  {
    this.mBgColor = bgColor;
    this.mTextColor = textColor;
    this.mBorderColor = borderColor;
  }
  
  public static FeedbackRange fromCount(int count)
  {
    // Counts from 300 to 2999 map to MEDIUM, 3000 and up to HIGH, and everything lower, including
    // zero and negatives, to LOW; for example, 299 gives LOW and 300 gives MEDIUM.
    if ((count >= 300) && (count < 3000)) {
      return MEDIUM;
    }
    if (count >= 3000) {
      return HIGH;
    }
    return LOW;
  }
}
