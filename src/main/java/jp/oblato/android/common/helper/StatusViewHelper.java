/*
 * Fills an error status view from a StatusConfig. The error text, the description and the retry
 * button each get their text and are shown or hidden by their own flag. The retry listener is
 * attached and the whole view is made visible, while hideStatus sets it to GONE so it takes no
 * space in the layout.
 */
package jp.oblato.android.common.helper;

import android.view.View;
import android.widget.TextView;

import jp.oblato.android.R;

/**
 * 画面に置かれたステータスビュー (R.id.Status) に、エラーの文言と再試行ボタンを表示する。
 */
public class StatusViewHelper extends ContextHelper {

    /**
     * ステータスビューに表示する内容。
     */
    public static final class StatusConfig {
        /** エラーの文言 */
        public String errorMessage;
        /**
         * Defaults to false, so the error text stays hidden unless this is set.
         */
        public boolean errorMessageVisible;
        /** 再試行を促す文言 */
        public String retryMessage;
        public boolean retryMessageVisible;
        /** 再試行ボタンの文言 */
        public String retryButtonText;
        /**
         * Defaults to true, so the retry button stays hidden unless this is cleared.
         */
        public boolean retryButtonHidden = true;
        /** 再試行ボタンが押されたときの処理。null ならボタンは押しても何もしない */
        public View.OnClickListener retryListener;
    }

    /**
     * 内容を設定してステータスビューを表示する。ビューにない部品は飛ばす。
     */
    public final void showStatus(final View statusView, final StatusConfig config) {
        // A null status view makes showStatus, like hideStatus, do nothing.
        if (statusView == null) {
            return;
        }
        setText(statusView.findViewById(R.id.StatusText), config.errorMessage, config.errorMessageVisible);
        setText(statusView.findViewById(R.id.description), config.retryMessage, config.retryMessageVisible);
        final View button = statusView.findViewById(R.id.retry_button);
        if (button != null) {
            // The button is shown only when retryButtonHidden is false. Its text is set because a
            // Button is a TextView.
            setText(button, config.retryButtonText, !config.retryButtonHidden);
            // Assigned even when null, which replaces any listener left from an earlier call.
            button.setOnClickListener(config.retryListener);
        }
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     * ステータスビューを隠す。
     */
    public final void hideStatus(final View statusView) {
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    private static void setText(final View view, final String text, final boolean visible) {
        // Views that are not TextViews only get their visibility changed, and a missing (null)
        // view is skipped entirely.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
