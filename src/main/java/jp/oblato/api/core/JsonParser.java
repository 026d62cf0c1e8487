/*
 * Single-method contract that turns one JSON-RPC response object into a typed value.
 */
package jp.oblato.api.core;

import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

/**
 * {@link JSONObject}からJavaオブジェクトに変換
 *
 * @param <T>
 *            変換後の戻り値
 */
public interface JsonParser<T> {
	T parse(JSONObject response) throws MixiApiResponseException;
}
