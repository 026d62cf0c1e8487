/*
 * Unchecked exception for an error response or a response that could not be read. Only the
 * JSONObject constructor stores an error object, and it uses that object's JSON text as the
 * message. The other constructors leave the object null, so each accessor either checks for null
 * or passes it through.
 */
package jp.oblato.api.exception;

import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * APIの応答がエラーであった、または応答を解釈できなかったことを表す例外です。<br>
 * JSON-RPCのエラーオブジェクト({@code {"code": ..., "message": ..., "data": {...}}})から生成した場合は、
 * その内容を保持します。
 */
public class MixiApiResponseException extends MixiApiException {

    private static final long serialVersionUID = 6863502546893305437L;

    /**
     * エラーオブジェクト。エラーオブジェクトから生成していない場合はnull
     */
    private final JSONObject mError;

    public MixiApiResponseException() {
        super();
        mError = null;
    }

    public MixiApiResponseException(final String message) {
        super(message);
        mError = null;
    }

    public MixiApiResponseException(final String message, final Throwable cause) {
        super(message, cause);
        mError = null;
    }

    public MixiApiResponseException(final Throwable cause) {
        super(cause);
        mError = null;
    }

    /**
     * @param error 応答の"error"に入っていたエラーオブジェクト。メッセージはそのJSON(ErrorParserが読む)
     */
    public MixiApiResponseException(final JSONObject error) {
        // error must be non-null, because toString is called on it before the field is set.
        super(error.toString());
        mError = error;
    }

    /**
     * @return エラーオブジェクトの"code"。エラーオブジェクトがない、またはcodeがない場合は0
     */
    public final int getStatusCode() {
        // optInt returns 0 when "code" is missing or not a number, so 0 can mean either no error
        // object or no usable code.
        return mError != null ? mError.optInt("code") : 0;
    }

    /**
     * @return エラーオブジェクト。ない場合はnull
     */
    public final JSONObject getResponse() {
        return mError;
    }

    /**
     * @return エラーオブジェクト。ない場合はnull
     */
    public final JSONObject getResponseJson() {
        return mError;
    }

    /**
     * @return エラーオブジェクトを"error"に入れた応答の形のJSON。エラーオブジェクトがない場合はnull
     */
    public final JsonObject getJsonResponse() {
        if (mError == null) {
            return null;
        }
        // The org.json text is parsed again to build the Gson form {"error": {...}}, and each call
        // returns a new object.
        JsonObject response = new JsonObject();
        response.add("error", com.google.gson.JsonParser.parseString(mError.toString()));
        return response;
    }
}
