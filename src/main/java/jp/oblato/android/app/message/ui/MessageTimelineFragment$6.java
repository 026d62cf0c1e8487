package jp.oblato.android.app.message.ui;

import jp.oblato.android.app.message.ui.helper.MessageTimelineManager;

class MessageTimelineFragment$6 implements Runnable
{
  final MessageTimelineFragment fragment;
  
  MessageTimelineFragment$6(MessageTimelineFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    // Shows the delete-thread dialog through the shared helper, not directly.
    MessageTimelineManager.showDialog(this.fragment.getFragmentManager(), MessageDialogFragment.DialogType.DIALOG_TYPE_DELETE_THREAD);
  }
}
