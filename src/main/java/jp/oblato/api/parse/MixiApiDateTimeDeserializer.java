/*
 * Deserializes API dates into date4j DateTime by parsing them with MixiDateParser and expressing
 * the resulting instant in the zone given at construction.
 */
package jp.oblato.api.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import hirondelle.date4j.DateTime;

import java.util.Date;
import java.util.TimeZone;

/**
 * mixi API上で扱う日付表現を{@link DateTime}へと変換する{@link JsonDeserializer}.
 */
/* package */class MixiApiDateTimeDeserializer implements JsonDeserializer<DateTime> {

    private final MixiDateParser dateParser = new MixiDateParser();

    /**
     * Fixed per instance. MixiGsonFactory passes the default zone as read when the builder is
     * created, so later changes to the default zone are not picked up.
     */
    private final TimeZone timeZone;

    public MixiApiDateTimeDeserializer(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public final DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final Date date = dateParser.parseDate(json);
        return date != null ? DateTime.forInstant(date.getTime(), timeZone) : null;
    }

}
