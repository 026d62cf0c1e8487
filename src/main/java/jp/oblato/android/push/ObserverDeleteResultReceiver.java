package jp.oblato.android.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/*
 * オブザーバ解除結果のレシーバー
 */
class ObserverDeleteResultReceiver extends ResultReceiver {

  protected ObserverDeleteResultReceiver() {
    // With a null handler, results are not posted to any particular thread's queue.
    super((Handler) null);
  }

  @Override
  protected final void onReceiveResult(int resultCode, Bundle resultData) {
    // Result codes other than 1 are ignored.
    if (resultCode != 1) {
      return;
    }

    Intent intent = new Intent("jp.oblato.android.push.observerUpdated");
    intent.putExtra("isDelete", true);
    intent.putExtras(resultData);
    PushServiceManager.getApplication(null);
    throw null;
  }
}
