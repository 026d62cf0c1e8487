/*
 * Runnable that dismisses the leave-thread dialog with dismissAllowingStateLoss, so the dismissal
 * does not throw after the fragment state has been saved.
 */
package jp.oblato.android.app.message.ui.helper;

class DismissLeaveThreadDialogTask
  implements Runnable
{
  final MessageTimelineManager.LeaveThreadDialogFragment fragment;
  
  DismissLeaveThreadDialogTask(MessageTimelineManager.LeaveThreadDialogFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.dismissAllowingStateLoss();
  }
}
