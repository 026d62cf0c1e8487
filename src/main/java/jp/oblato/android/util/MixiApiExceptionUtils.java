/*
 * Turns an API error response into a user-facing message. It first reads data.error from the
 * response JSON and maps a known error code to its string resource. If that fails, it falls back
 * on the HTTP status: 404 gets a not-found message, and any other status gets a generic retry
 * message.
 */
package jp.oblato.android.util;

import android.content.Context;

import jp.oblato.android.R;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

public class MixiApiExceptionUtils {
    /**
     * Maps server error codes to message resources. Adding a constant here gives another code its
     * own message without changing getErrorMessage.
     */
    private enum ErrorType {
        USER_NOT_FOUND("user_not_found", R.string.webview_access_failed);

        private final String errorType;
        private final int messageResourceId;

        ErrorType(String errorType, int messageResourceId) {
            this.errorType = errorType;
            this.messageResourceId = messageResourceId;
        }

        public String getErrorType() {
            return errorType;
        }

        public int getMessageResourceId() {
            return messageResourceId;
        }
    }

    public static String getErrorMessage(Context context, MixiApiResponseException e) {
        String appliedErrorMessage = null;
        if (e.getResponseJson() != null) {
            JSONObject dataJSONObject = e.getResponseJson().optJSONObject("data");
            if (dataJSONObject != null) {
                // A missing error key becomes the empty string, which matches no ErrorType, so the
                // status-code fallback applies.
                String errorType = dataJSONObject.optString("error", "");
                for (ErrorType errorTypeEnum : ErrorType.values()) {
                    if (errorType.equals(errorTypeEnum.getErrorType())) {
                        appliedErrorMessage = context.getString(errorTypeEnum.getMessageResourceId());
                        break;
                    }
                }
            }
        }
        if (appliedErrorMessage != null) {
            return appliedErrorMessage;
        }

        int statusCode = e.getStatusCode();
        return statusCode == 404
                ? context.getString(R.string.local_diary_error_not_found)
                : context.getString(R.string.local_api_error_retry_text);
    }
}
