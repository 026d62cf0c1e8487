/*
 * Turns each Firebase push into an Intent for a handler chosen by the data's "type" value, with
 * the message id, message type and every data entry as extras. A new device token is passed to the
 * registration service, which starts as a foreground service from API 26.
 */
package jp.oblato.android.push;

import compat.ComponentCompat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.oblato.android.push.entity.PushMessageType;

public class FirebaseMessageService extends FirebaseMessagingService {
    /**
     * FirebaseMessagingService のコールバック。
     *
     * @param message メッセージ
     * @see FirebaseMessagingService#onMessageReceived(RemoteMessage)
     */
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // Handler を取得して実行
        PushMessageType pushMessageType;
        // A data map with no "type" key passes null to fromType.
        pushMessageType = PushMessageType.fromType((String) ((SimpleArrayMap) message.getData()).getOrDefault("type", null));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        Map<String, String> value = message.getData();
        message.getMessageId();
        message.getMessageType();
        bundle.putString("push_id", message.getMessageId());
        bundle.putString("type", message.getMessageType());
        ArrayMap<String, String> map = (ArrayMap) value;
        // Data entries are written after the fixed extras, so a data key named "type" or "push_id"
        // replaces those values.
        for (String key : map.keySet()) {
            map.getOrDefault(key, null);
            bundle.putString(key,  map.getOrDefault(key, null));
        }

        intent.putExtras(bundle);
        pushMessageType.getHandler().handle(this, intent);
    }

    /**
     * FirebaseMessagingService のコールバック。
     *
     * @param s デバイストークン
     * @see FirebaseMessagingService#onNewToken(String)
     */
    @Override
    public final void onNewToken(String s) {
        Intent intent = new Intent(this, GcmRegistrationIntentService.class);
        // The new token is sent under this extra key.
        intent.putExtra("jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_REPLACE_OBSERVER", s);
        // From API 26, Android limits starting background services, so the service is started in
        // the foreground.
        if (Build.VERSION.SDK_INT >= 26) {
            ComponentCompat.startForegroundForMessaging(this, intent);
        } else {
            startService(intent);
        }
    }
}
