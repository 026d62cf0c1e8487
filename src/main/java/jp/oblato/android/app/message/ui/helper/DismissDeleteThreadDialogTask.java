/*
 * Runnable that dismisses the delete-thread dialog with dismissAllowingStateLoss, so the dismissal
 * does not throw after the fragment state has been saved.
 */
package jp.oblato.android.app.message.ui.helper;

class DismissDeleteThreadDialogTask
  implements Runnable
{
  final MessageTimelineManager.DeleteThreadDialogFragment fragment;
  
  DismissDeleteThreadDialogTask(MessageTimelineManager.DeleteThreadDialogFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.dismissAllowingStateLoss();
  }
}
