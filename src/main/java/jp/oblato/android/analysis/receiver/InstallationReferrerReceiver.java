/*
 * Resolves the received intent's action through InstallReferrerIntentAction.fromAction and passes
 * the context and intent to that handler; unrecognised actions reach the no-op handler.
 */
package jp.oblato.android.analysis.receiver;

import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import jp.oblato.android.analysis.entity.InstallReferrerIntentAction;

import broadcast.BaseReceiver;

public class InstallationReferrerReceiver extends BaseReceiver {

    @Override
    protected final void handle(Context context, Intent intent) {
        InstallReferrerIntentAction intentAction = InstallReferrerIntentAction.fromAction(intent.getAction());
        Objects.toString(intentAction);
        intentAction.getIntentHandler().handle(context, intent);
    }
}
