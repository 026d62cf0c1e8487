package jp.oblato.android.app.message.ui.helper;

class MessageTimelineManager$DeleteThreadDialogFragment$1
  implements Runnable
{
  final MessageTimelineManager.DeleteThreadDialogFragment fragment;
  
  MessageTimelineManager$DeleteThreadDialogFragment$1(MessageTimelineManager.DeleteThreadDialogFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    // dismissAllowingStateLoss does not throw after state is saved, but the dismissal may be lost
    // on restore.
    this.fragment.dismissAllowingStateLoss();
  }
}
