/*
 * Broadcasts the observerUpdated intent with isDelete set and the result extras when an observer
 * delete reports code 1; it changes no stored state and starts no re-registration.
 */
package jp.oblato.android.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import broadcast.BroadcastHelper;

/*
 * オブザーバ解除結果のレシーバー
 */
class ObserverDeleteResultReceiver extends ResultReceiver {

  final PushServiceManager outerManager;

  protected ObserverDeleteResultReceiver(PushServiceManager pushServiceManager) {
    // With a null handler, ResultReceiver calls onReceiveResult directly on the thread that sends
    // the result instead of posting it.
    super((Handler) null);
    outerManager = pushServiceManager;
  }

  @Override
  protected final void onReceiveResult(int resultCode, Bundle resultData) {
    if (resultCode != 1) {
      return;
    }

    Intent intent = new Intent("jp.oblato.android.push.observerUpdated");
    intent.putExtra("isDelete", true);
    intent.putExtras(resultData);
    BroadcastHelper.getInstance(PushServiceManager.getApplication(outerManager))
        .sendBroadcast(intent);
  }
}
