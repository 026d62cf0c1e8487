/*
 * Reacts to the result of an observer delete: it records replace stage 1, broadcasts
 * observerUpdated with isDelete and the result extras, then starts a registration with the default
 * settings whose result goes to an ObserverDeleteRetryReceiver.
 */
package jp.oblato.android.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import broadcast.BroadcastHelper;

/**
 * オブザーバ解除後に再登録を行うレシーバー.
 */
class ObserverDeleteReceiver extends ResultReceiver {

  final PushServiceManager outerManager;

  ObserverDeleteReceiver(PushServiceManager pushServiceManager, Handler handler) {
    super(handler);
    outerManager = pushServiceManager;
  }

  @Override
  protected final void onReceiveResult(int resultCode, Bundle resultData) {
    // Stops only when the code is not 1 and a registration ID or FCM registration ID is still
    // stored; a code of 1, or a failure with neither ID stored, goes on to re-register.
    if (resultCode != 1 && (outerManager
        .getRegistrationId() != null || outerManager
        .getFcmRegistrationId() != null)) {
      return;
    }

    PushServiceManager.setReplaceStage(outerManager, 1);

    Intent intent = new Intent("jp.oblato.android.push.observerUpdated");
    intent.putExtra("isDelete", true);
    intent.putExtras(resultData);
    BroadcastHelper.getInstance(PushServiceManager.getApplication(outerManager))
        .sendBroadcast(intent);
    outerManager.startRegistrationService(
        true,
        new ObserverDeleteRetryReceiver(
            this,
            PushServiceManager.getHandler(outerManager)
        )
    );
  }
}
