/*
 * Parses an API error body into a status code, a message and a description. It accepts either an
 * object wrapped under error or the bare error object itself. When the text is not JSON, it keeps
 * the raw text as the message.
 */
package jp.oblato.api.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APIのエラー応答.
 */
public final class ApiErrorResponse {

    private ApiErrorResponse() {
    }

    /**
     * 例外のメッセージに入っているエラー応答のJSONを読む.
     * {"error": {"code": 400, "message": "...", "data": {"description": "..."}}} または
     * そのエラーオブジェクトだけを受け付ける。JSONでない場合はメッセージをそのまま持ち、コードは0
     */
    public static final class ErrorParser {

        private int statusCode;
        private String errorMessage;
        private String description;

        public ErrorParser(final String responseBody) {
            // The raw body stays the message unless parsing succeeds. So non-JSON text comes back
            // unchanged from getErrorMessage, with code 0 and a null description. Once JSON
            // parses, the message comes only from the JSON and may become null.
            this.errorMessage = responseBody;
            if (responseBody == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(responseBody);
                JSONObject error = json.optJSONObject("error");
                if (error == null) {
                    error = json;
                }
                // code wins over status_code, and with neither the code is 0. message likewise
                // wins over error_message.
                this.statusCode = error.optInt("code", error.optInt("status_code"));
                this.errorMessage = error.optString("message", error.optString("error_message", null));
                JSONObject data = error.optJSONObject("data");
                // When data exists, description comes only from data; otherwise it comes from the
                // error object. Either way, a null result falls back to the message.
                this.description = data != null ? data.optString("description", null)
                        : error.optString("description", null);
                if (this.description == null) {
                    this.description = this.errorMessage;
                }
            } catch (JSONException e) {
                // JSONでないメッセージはそのまま
            }
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }

        public String getMessage() {
            return this.errorMessage;
        }

        public String getDescription() {
            return this.description;
        }
    }
}
