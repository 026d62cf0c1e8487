/*
 * Adapts MixiDateParser to Gson for java.util.Date fields: epoch-millisecond numbers and the API's
 * two string formats become Date, and anything else surfaces as a JsonParseException.
 */
package jp.oblato.api.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import java.util.Date;

/**
 * mixi API上で扱う日付表現を{@link java.util.Date}へと変換する{@link JsonDeserializer}.
 */
/* package */class MixiApiDateDeserializer implements JsonDeserializer<Date> {

    private final MixiDateParser dateParser = new MixiDateParser();

    @Override
    public final Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return dateParser.parseDate(json);
    }

}
