/*
 * Thread that, once started, creates an InteractiveMessagesLoader for the context and loads the
 * given key, handing the callback through, so the load runs off the starting thread.
 */
package jp.oblato.android.app.message.ui.model;

import android.content.Context;

final class InteractiveMessagesLoadThread
  extends Thread
{
  final Context context;
  final String key;
  final InteractiveMessagesLoader.LoadCallback callback;
  
  InteractiveMessagesLoadThread(Context context, String key, InteractiveMessagesLoader.LoadCallback callback)
  {
    this.context = context;
    this.key = key;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    new InteractiveMessagesLoader(this.context).load(this.key, this.callback);
  }
}
