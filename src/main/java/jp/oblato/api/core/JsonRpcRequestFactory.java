/*
 * Builds JsonRpcRequest objects from plain Java objects through one shared Gson, turning JSON
 * composition failures into MixiApiRequestException with COMPOSING_JSON_ERROR. Request objects go
 * to JSON text through Gson and then into a JSONObject. Responses are read either by a supplied
 * parser or by Gson applied to the result field with a reflected Type.
 */
package jp.oblato.api.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRpcRequestFactory {

    /**
     * This one instance serialises params and parses results, so both use the same adapters from
     * MixiGsonFactory.
     */
    public static final Gson gson = MixiGsonFactory.createInternal().create();

    /**
     * Returns a raw type because the response type arrives only as a Type, so callers cast the
     * parsed result themselves.
     */
    public static JsonRpcRequest createRequest(Object req, String method, Type type) throws MixiApiRequestException {
        JSONObject jsonObject;
        try {
            // The Gson text is reparsed into a JSONObject, which the request constructor can then
            // extend with via.
            jsonObject = new JSONObject(gson.toJson(req));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }

        return createRequestFromJson(method, jsonObject, type);
    }

    public static <T> JsonRpcRequest<T> createRequestWithParser(String method, Object req, JsonParser<T> parser)
            throws MixiApiRequestException {
        JSONObject jsonObject;
        try {
            // Same conversion as createRequest, but the caller supplies the response parser
            // instead of a Type.
            jsonObject = new JSONObject(gson.toJson(req));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }

        return createRequestFromJsonObject(method, jsonObject, parser);
    }

    public static <T> JsonRpcRequest<T> createRequestFromJson(String method, JSONObject jsonObject, Type responseType)
            throws MixiApiRequestException {
        // The "result" field is read as a string and parsed with Gson; a missing field or bad JSON
        // becomes MixiApiResponseException.
        return createRequestFromJsonObject(method, jsonObject, json -> {
            try {
                return gson.fromJson(json.getString("result"), responseType);
            } catch (JSONException | JsonParseException e) {
                throw new MixiApiResponseException(e);
            }
        });
    }

    public static <T> JsonRpcRequest<T> createRequestFromJsonObject(String method, JSONObject jsonObject, JsonParser<T> parser)
            throws MixiApiRequestException {
        try {
            // The three-argument constructor also assigns a fresh UUID id, so every request made
            // here can be matched in a batch.
            return new JsonRpcRequest<>(method, jsonObject, parser);
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }
}
