/*
 * Outcome of a news load together with the string resources to show for it.
 */
package jp.oblato.android.app.news;

import jp.oblato.R;

public enum Result
{
  SUCCESS,
  NETWORK_ERROR(R.string.error_network_general, R.string.network_error_retry_message),
  NO_NEWS(R.string.empty_content, 0);
  
  public int mMessageText;
  public int mNextActionText;
  public int mStatusText;
  
  private Result(int statusText, int messageText)
  {
    this.mStatusText = statusText;
    this.mMessageText = messageText;
    this.mNextActionText = R.string.mixi_check_retry_button;
  }
  
  /**
   * SUCCESS uses this constructor, so all three of its text ids stay 0.
   */
  private Result() {}
}
