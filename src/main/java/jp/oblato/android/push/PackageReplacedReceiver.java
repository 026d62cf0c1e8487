/*
 * Reacts to a package replacement broadcast for this app's packages by waiting for the account to
 * be loaded, then passing the original intent to the injected IntentHandler. The wait happens in
 * doInBackground of ReplacementTask, and the handoff happens in onPostExecute once that wait has
 * returned.
 */
package jp.oblato.android.push;

import android.content.Context;
import android.content.Intent;

import broadcast.IntentHandler;
import app.inject.RoboInjectors;
import receiver.BaseBroadcastReceiver;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.MixiSession;

/**
 *  パッケージの置き換え
 *    アカウントの読み込みを待ってから、受け取ったインテントをハンドラに渡します。
 */
public class PackageReplacedReceiver extends BaseBroadcastReceiver {

  @Override
  protected final void handleReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }

    // Only replacement broadcasts whose data string contains "jp.oblato" are handled; any other
    // package is ignored here.
    if (!intent.getDataString()
        .contains("jp.oblato")) {
      return;
    }

    ReplacementTask task = new ReplacementTask(context, intent);
    task.execute();
  }

  private static final class ReplacementTask extends AsyncTaskV2<Void, Void, Void> {

    private Context context;

    private Intent intent;

    public ReplacementTask(Context context, Intent intent) {
      this.context = context;
      this.intent = intent;
    }

    @Override
    protected final Void doInBackground(Void... params) {
      // The application context must be a MixiSession, or this cast throws ClassCastException.
      MixiSession session = (MixiSession) context.getApplicationContext();
      if (!session.isAccountLoaded()) {
        session.awaitAccountLoaded();
      }

      return null;
    }

    @Override
    protected final void onPostExecute(Void nothing) {
      IntentHandler intentHandler = RoboInjectors.getScopedInjector(context).getInstance(IntentHandler.class);

      if (intentHandler != null) {
        intentHandler.handle(context, intent);
      }

      // Drops the context and intent once handled, so the finished task keeps no references to
      // them.
      context = null;
      intent = null;
    }
  }

}
