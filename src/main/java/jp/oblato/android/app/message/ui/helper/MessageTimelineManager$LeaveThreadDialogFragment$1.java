package jp.oblato.android.app.message.ui.helper;

class MessageTimelineManager$LeaveThreadDialogFragment$1
  implements Runnable
{
  final MessageTimelineManager.LeaveThreadDialogFragment fragment;
  
  MessageTimelineManager$LeaveThreadDialogFragment$1(MessageTimelineManager.LeaveThreadDialogFragment fragment)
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
