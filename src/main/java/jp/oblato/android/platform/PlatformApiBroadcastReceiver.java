/*
 * Sends platform API broadcasts to handlers chosen by the "_delegate_action" string extra, not by
 * the intent's own action. The key-to-handler table is built once in a static block and wrapped in
 * an ImmutableHashMap, so every broadcast with the same key reuses one handler object. Handlers
 * run inside onReceive, and any exception they throw is caught and dropped.
 */
package jp.oblato.android.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.immutable.ImmutableHashMap;

import java.util.HashMap;
import java.util.Objects;

public class PlatformApiBroadcastReceiver extends BroadcastReceiver {

    /**
     * This map is shared by every receiver instance, so a handler must not keep per-call state in
     * its fields.
     */
    private static final ImmutableHashMap<String, IntentDelegate> handlers;

    static {
        // A new action needs its key and handler put here, before the map is wrapped below.
        HashMap<String, IntentDelegate> handlers_ = new HashMap<String, IntentDelegate>();
        // 独自APIイベントの登録
        handlers_.put("jp.oblato.android.platform.api.Voice.POST", new VoicePostHandler());
        handlers_.put("jp.oblato.android.platform.api.VoiceComment.POST", new VoiceCommentPostHandler());
        handlers_.put("jp.oblato.android.platform.api.VoiceComment.LOAD", new VoiceCommentListHandler());
        handlers_.put("jp.oblato.android.platform.api.Person.LOAD_MY_SELF", new PersonLoadDelegate());
        handlers_.put("jp.oblato.android.platform.api.Calendar.POST", new CalendarPostDelegate());
        handlers_.put("jp.oblato.android.platform.api.Tracer.TRACK", new TracerDelegate());
        handlers_.put("jp.oblato.android.platform.api.WebView.SHOW", new WebViewUrlHandler());
        handlers_.put("jp.oblato.android.platform.api.Authentication.LOGIN", new AccountReceiverDelegate());

        handlers = new ImmutableHashMap<String, IntentDelegate>(handlers_);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String intentAction = intent.getStringExtra("_delegate_action");
        IntentDelegate delegate = handlers.get(intentAction);
        // A key with no registered handler finds nothing, and the broadcast is ignored.
        if (delegate != null) {
            // ハンドラーで発生した例外は特に扱わない
            try {
                delegate.handle(context, intent);
            } catch (Exception e) {
                Objects.toString(e.getMessage(), "");
            }
        } else {
            intent.getStringExtra("_delegate_action");
        }
    }

}
