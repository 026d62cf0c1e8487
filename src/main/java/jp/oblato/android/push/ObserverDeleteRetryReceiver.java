/*
 * Receives the result of the re-registration started after an observer delete; on code 1 it sets
 * replace stage 2, which ends the delete-and-register cycle, and lets the manager broadcast and
 * sync.
 */
package jp.oblato.android.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * オブザーバ再登録結果のレシーバー.
 */
class ObserverDeleteRetryReceiver extends ResultReceiver {

  final ObserverDeleteReceiver outer;

  ObserverDeleteRetryReceiver(ObserverDeleteReceiver observerDeleteReceiver, Handler handler) {
    super(handler);
    outer = observerDeleteReceiver;
  }

  @Override
  protected final void onReceiveResult(int resultCode, Bundle resultData) {
    super.onReceiveResult(resultCode, resultData);
    if (resultCode != 1) {
      return;
    }
    PushServiceManager.setReplaceStage(outer.outerManager, 2);
    outer.outerManager.notifyObserverUpdated(resultCode, resultData);
  }
}
