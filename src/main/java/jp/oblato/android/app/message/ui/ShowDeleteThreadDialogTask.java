/*
 * Runnable that, when run, asks MessageTimelineManager to show the delete-thread dialog through
 * the given timeline fragment's fragment manager.
 */
package jp.oblato.android.app.message.ui;

import jp.oblato.android.app.message.ui.helper.MessageTimelineManager;

class ShowDeleteThreadDialogTask implements Runnable
{
  final MessageTimelineFragment fragment;
  
  ShowDeleteThreadDialogTask(MessageTimelineFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    MessageTimelineManager.showDialog(this.fragment.getFragmentManager(), MessageDialogFragment.DialogType.DIALOG_TYPE_DELETE_THREAD);
  }
}
