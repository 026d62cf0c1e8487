/*
 * Converts an API date element to Date by trying three forms in turn. A number is read as epoch
 * milliseconds; a string is tried first in the fixed English-locale pattern and then as RFC 3339.
 * Any element that is not a primitive, and any primitive matching none of these forms, raises
 * JsonParseException.
 */
package jp.oblato.api.parse;

import android.util.TimeFormatException;

import com.google.gson.JsonParseException;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * mixiのAPIで使用される2つの日付表現を解析して、{@link Date}のインスタンスに変換する.
 */
public class MixiDateParser {

    /** 文字列で表された日付のフォーマット. */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "E MMM dd kk:mm:ss Z yyyy", Locale.US);

    public static Date parseDate(JsonElement json) {
        if (!(json instanceof JsonPrimitive)) {
            throw new JsonParseException(
                    "Invalid JSON element to create a mixi API date from : " + json);
        }

        final JsonPrimitive primitive = json.getAsJsonPrimitive();

        if (primitive.isNumber()) {
            final long epochMillis = primitive.getAsLong();
            return new Date(epochMillis);
        } else if (primitive.isString()) {
            final String text = primitive.getAsString();

            // A ParseException from the fixed pattern falls through to the RFC 3339 attempt rather
            // than failing.
            try {
                // SimpleDateFormat is not thread-safe and this instance is static and shared, so
                // parsing is serialized on it.
                synchronized (dateFormat) {
                    return dateFormat.parse(text);
                }
            } catch (final ParseException e) {
                // do nothing
            }

            // RFC 3339形式として解析し直す
            final Time dateParser = new Time();
            try {
                dateParser.parse3339(text);
                return new Date(dateParser.toMillis(false));
            } catch (final TimeFormatException e) {
                // do nothing
            }
        }

        // Also reached for boolean primitives, which match neither the number branch nor the
        // string branch.
        throw new JsonParseException(
                "Invalid JSON element to create a mixi API date from : " + json);
    }
}
