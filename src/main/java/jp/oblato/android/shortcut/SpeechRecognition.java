/*
 * Activity that starts speech input and then finishes at once. When the app session is not logged
 * in, it first refreshes authentication. On success it checks for a connected active network and
 * shows an offline toast instead of starting input when there is none. If authentication fails,
 * the activity just finishes.
 */
package jp.oblato.android.shortcut;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.util.SpeechInputHelper;

/**
 * 音声入力を行う Activity
 */
public class SpeechRecognition extends Activity {
    @Override
    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // ログイン状態のチェック
        if (!((MixiSession) getApplication()).isLoggedIn()) {
            // 未ログインの場合
            AccountAuthHelper.refreshAuthentication(this, new AccountAuthHelper.AuthCallback() {
                @Override
                public final void onSuccess() {
                    // 通信チェック
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null when there is no default network, and that
                    // case counts as offline.
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    boolean connected = false;
                    if (info != null) {
                        connected = info.isConnected();
                    }
                    if (connected) {
                        SpeechInputHelper.startSpeechInput(SpeechRecognition.this);
                        // The activity finishes on both branches, so it never stays open after the
                        // check.
                        SpeechRecognition.this.finish();
                    } else {
                        Toast.makeText(SpeechRecognition.this, R.string.h2_action_current_offline_speech_panel, Toast.LENGTH_LONG).show();
                        SpeechRecognition.this.finish();
                    }
                }

                @Override
                public final void onFailure() {
                    SpeechRecognition.this.finish();
                }
            });
        }

        // ログイン済の場合
        else {
            // The logged-in path skips the connectivity check and starts input directly.
            SpeechInputHelper.startSpeechInput(this);
            finish();
        }
    }
}
