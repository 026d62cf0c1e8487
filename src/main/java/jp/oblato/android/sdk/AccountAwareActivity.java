/*
 * Base for activities that wait for an account to be added and then show a WebView in place of a
 * progress frame. Subclasses implement the two outcomes that AddAccountCallback calls. They use
 * hideProgress to fade out the progress frame and fade in the WebView.
 */
package jp.oblato.android.sdk;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import jp.oblato.sdk.R;

/**
 * アカウントの登録を待つアクティビティです。 {@link AddAccountCallback} が結果を伝えます。
 */
public abstract class AccountAwareActivity extends Activity {

    /**
     * アカウントが登録されなかった場合に呼ばれます。
     */
    protected abstract void onAccountMissing();

    /**
     * アカウントが登録された場合に呼ばれます。
     */
    protected abstract void onAccountRefreshed();

    /**
     * プログレス表示を隠し、 WebView を表示します。
     *
     * @param view 表示中のビュー（プログレスまたは WebView）
     * @param webview 表示する WebView
     */
    protected final void hideProgress(View view, WebView webview) {
        // The progress frame is looked up by id, and a layout without it skips the fade-out.
        View progressFrame = findViewById(R.id.progress);
        if (progressFrame != null && progressFrame.getVisibility() == View.VISIBLE) {
            progressFrame.setVisibility(View.GONE);
            progressFrame.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        // Each view is changed and animated only when it is not already in its target state, so
        // repeated calls do not replay the fades.
        if (webview.getVisibility() != View.VISIBLE) {
            webview.setVisibility(View.VISIBLE);
            webview.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
    }
}
