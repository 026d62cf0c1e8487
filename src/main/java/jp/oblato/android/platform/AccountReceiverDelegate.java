/*
 * Answers a login request through the ResultReceiver in the "_receiver" extra. When the
 * application has a current account, the account is sent with code 0 under "_account". Without
 * one, PlatformApiAuthenticationActivity is started with that same receiver, so the activity gives
 * the answer instead.
 */
package jp.oblato.android.platform;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import jp.oblato.android.MixiSession;

public class AccountReceiverDelegate implements IntentDelegate {

    @Override
    public final void handle(final Context context, final Intent intent) {
        Account account = ((MixiSession)context.getApplicationContext()).getCurrentAccount();
        if (account == null) {
            Intent authIntent = new Intent(context, PlatformApiAuthenticationActivity.class);
            // Starting an activity from a non-activity context, such as the one a broadcast
            // receiver gets, needs this flag.
            authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            authIntent.putExtra("_receiver", 
                    (Parcelable) intent.getParcelableExtra("_receiver"));
            context.startActivity(authIntent);
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra("_receiver");
        // Without a receiver nobody can be told the result, so nothing is built.
        if (receiver == null) {
            return;
        }
        Bundle resultData = new Bundle();
        jp.oblato.android.platform.api.entity.Account res = new jp.oblato.android.platform.api.entity.Account();
        res.setName(account.name);
        // The entity's token is filled from account.type.
        // PlatformApiAuthenticationActivity.onSuccess builds the same shape, so callers get one
        // format from both paths.
        res.setToken(account.type);
        resultData.putParcelable("_account", res);
        receiver.send(0, resultData);
    }

}
