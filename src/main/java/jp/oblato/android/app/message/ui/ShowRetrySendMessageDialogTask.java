/*
 * Runnable that shows the retry-send dialog for a message still waiting to be sent, reaching the
 * fragment manager through the outer object's fragment.
 */
package jp.oblato.android.app.message.ui;

import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;

class ShowRetrySendMessageDialogTask implements Runnable
{
  final MixiPreMessageV2 preMessage;
  final MessageTimelineFragment$2 outer;
  
  ShowRetrySendMessageDialogTask(MessageTimelineFragment$2 outer, MixiPreMessageV2 preMessage)
  {
    this.outer = outer;
    this.preMessage = preMessage;
  }
  
  @Override
  public void run()
  {
    // The tag lookup stops a second dialog from stacking on top when one is already attached; show
    // below uses the same tag, so later runs find it.
    if ((RetrySendMessageDialogFragment)this.outer.fragment.getFragmentManager().findFragmentByTag("RetrySendMessageDialog") == null)
    {
      RetrySendMessageDialogFragment dialog = RetrySendMessageDialogFragment.newInstance(this.preMessage);
      dialog.show(this.outer.fragment.getFragmentManager(), "RetrySendMessageDialog");
    }
  }
}
