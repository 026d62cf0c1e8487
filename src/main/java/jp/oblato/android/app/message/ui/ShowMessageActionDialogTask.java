/*
 * Runnable that builds a MessageActionDialogFragment for one message and its extra string, then
 * shows it under the tag "MessageActionDialogFragment" on the fragment manager of the fragment
 * held by the outer object.
 */
package jp.oblato.android.app.message.ui;

import jp.oblato.api.entity.message.MixiMessageV2;

class ShowMessageActionDialogTask implements Runnable
{
  final MixiMessageV2 message;
  final String extra;
  final MessageTimelineFragment$1 outer;
  
  ShowMessageActionDialogTask(MessageTimelineFragment$1 outer, MixiMessageV2 message, String extra)
  {
    this.outer = outer;
    this.message = message;
    this.extra = extra;
  }
  
  @Override
  public void run()
  {
    MessageActionDialogFragment.newInstance(this.message, this.extra).show(this.outer.fragment.getFragmentManager(), "MessageActionDialogFragment");
  }
}
