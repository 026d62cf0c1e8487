/*
 * Wires the talk screen's text field and send button, and links the screen to MixiXMPPService by
 * one session id per helper instance. attach binds the views and needs the fragment's view to
 * exist already. start registers the local event receiver and starts the service with the thread
 * and session ids. stop unregisters, tells the service by local broadcast whether the activity is
 * finishing, and drops the fragment. The send button is enabled only while the trimmed text is
 * non-empty.
 */
package jp.oblato.android.app.message.thread;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

import jp.oblato.R;
import jp.oblato.android.app.message.service.MixiXMPPService;
import jp.oblato.android.app.message.ui.MessageThreadFragment;
import jp.oblato.android.app.message.ui.MessageTimelineActivity;
import jp.oblato.android.common.helper.ContextHelper;

/**
 * トーク画面の入力欄 (本文、送信ボタン、スタンプと写真のシート) と、接続中に届くメッセージの通知を扱うヘルパ。
 * 通知 (MixiXMPPService の ACTION_XMPP_EVENT) が届かなければ、画面は送信後と再読み込みで更新される。
 */
public class MessageComposeHelper extends ContextHelper {

    /**
     * Prefix of the action and extra names that MixiXMPPService and LifecycleEventReceiver read;
     * for example SERVICE + ".EXTRA_SESSION_ID" must equal the string LifecycleEventReceiver looks
     * up.
     */
    private static final String SERVICE = "jp.oblato.android.app.message.service.MixiXMPPService";
    private static final String ACTION_XMPP_EVENT =
            "jp.oblato.android.app.message.service.MixiXMPPService.ACTION_XMPP_EVENT";
    private static final String EXTRA_EVENT_TYPE =
            "jp.oblato.android.app.message.service.MixiXMPPService.EXTRA_EVENT_TYPE";

    /** This screen's session of the live connection. */
    private final String sessionId = UUID.randomUUID().toString();

    private EditText editText;

    private View sendButton;

    private MessageThreadFragment fragment;

    /**
     * Registered in start and unregistered in stop; the fragment null check also covers an event
     * that arrives after stop has cleared it.
     */
    private final BroadcastReceiver xmppEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Event type 0 is a received message; the screen fetches what is new.
            if (intent.getIntExtra(EXTRA_EVENT_TYPE, -1) == 0 && fragment != null) {
                fragment.scheduleRefresh();
            }
        }
    };

    /**
     * Binds the input row of the fragment's view.
     */
    public final void attach(MessageThreadFragment fragment) {
        View view = fragment.requireView();
        editText = view.findViewById(R.id.edit_text);
        sendButton = view.findViewById(R.id.send_message_button);
        View plusButton = view.findViewById(R.id.button_plus);

        // The text is sent as typed, and only the check trims it. setText(null) fires
        // afterTextChanged, which disables the button again.
        sendButton.setOnClickListener(v -> {
            String text = editText.getText().toString();
            // Blank text is not sent.
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            fragment.sendMessage(text, null, null);
            editText.setText(null);
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        // The plus button may be missing from the layout; the sheet opens only when the host
        // activity is a MessageTimelineActivity.
        if (plusButton != null) {
            plusButton.setOnClickListener(v -> {
                Activity activity = fragment.getActivity();
                if (activity instanceof MessageTimelineActivity) {
                    ((MessageTimelineActivity) activity).showBottomSheet();
                }
            });
        }
        // Sets the starting enabled state for whatever text the field already holds.
        updateSendButton();
    }

    public final void resume() {
        // Checks the button against the current text again.
        updateSendButton();
    }

    /**
     * Listens for the live connection's events and starts (or keeps) the connection for this
     * screen's session.
     */
    public final void start(MessageThreadFragment fragment) {
        this.fragment = fragment;
        LocalBroadcastManager.getInstance(getContext2())
                .registerReceiver(xmppEventReceiver, new IntentFilter(ACTION_XMPP_EVENT));
        Intent intent = new Intent(getContext2(), MixiXMPPService.class);
        // The thread id comes from the fragment's "threadId" argument; requireArguments throws
        // when the fragment has no arguments.
        intent.putExtra(SERVICE + ".EXTRA_THREAD_ID", fragment.requireArguments().getString("threadId"));
        // The same session id is sent on every start, and stop uses it too; LifecycleEventReceiver
        // passes it on to the service's stop calls.
        intent.putExtra(SERVICE + ".EXTRA_SESSION_ID", sessionId);
        getContext2().startService(intent);
    }

    /**
     * Tells the connection that the screen was closed (it stops soon) or hidden (it stops later).
     */
    public final void stop() {
        // Must follow start, because fragment is read below and is null otherwise.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext2());
        manager.unregisterReceiver(xmppEventReceiver);
        // 0 is EVENT_CLOSED (finishing activity, short delay) and 1 is EVENT_HIDDEN (activity
        // kept, long delay) in LifecycleEventReceiver.
        manager.sendBroadcast(new Intent(SERVICE + ".ACTION_LIFECYCLE_EVENT")
                .putExtra(SERVICE + ".EXTRA_SESSION_ID", sessionId)
                .putExtra(SERVICE + ".EXTRA_LIFECYCLE_EVENT", fragment.requireActivity().isFinishing() ? 0 : 1));
        fragment = null;
    }

    private void updateSendButton() {
        if (editText == null || sendButton == null) {
            return;
        }
        // For example, text of only spaces trims to empty and leaves the button disabled.
        sendButton.setEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
    }
}
