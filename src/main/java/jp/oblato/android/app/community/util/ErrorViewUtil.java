/*
 * Fills a status view with a load error and makes it visible. The text comes from the API error
 * when the exception is a MixiApiResponseException; for any other exception it is a generic
 * network retry message.
 */
package jp.oblato.android.app.community.util;

import android.view.View;
import android.widget.TextView;

import jp.oblato.R;
import jp.oblato.android.util.MixiApiExceptionUtils;
import jp.oblato.api.exception.MixiApiResponseException;

/**
 * 読み込みエラーをステータスビュー (R.id.Status) に表示する. The message names what failed to load;
 * the button offers the next action (for example going back).
 */
public final class ErrorViewUtil {

    private ErrorViewUtil() {
    }

    public static void showErrorView(View statusView, Exception e, String name, String nextActionText,
            View.OnClickListener nextActionListener) {
        // Without a status view there is nowhere to show the error, so the call does nothing.
        if (statusView == null) {
            return;
        }
        String message;
        if (e instanceof MixiApiResponseException) {
            message = MixiApiExceptionUtils.getErrorMessage(statusView.getContext(), (MixiApiResponseException) e);
        } else {
            message = statusView.getContext().getString(R.string.network_error_retry_message);
        }
        setText(statusView.findViewById(R.id.StatusText), name);
        setText(statusView.findViewById(R.id.description), message);
        View button = statusView.findViewById(R.id.retry_button);
        // A layout without a retry button still shows the title and the message.
        if (button != null) {
            setText(button, nextActionText);
            button.setOnClickListener(nextActionListener);
        }
        statusView.setVisibility(View.VISIBLE);
    }

    private static void setText(View view, String text) {
        // Missing ids and views that are not TextViews are skipped, so a layout lacking one of
        // them does not throw.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
