/*
 * Reads API booleans that may arrive either as JSON true/false or as numbers.
 */
package jp.oblato.api.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * {@link com.google.gson.GsonBuilder}に渡し、API特有の事情に合わせたBooleanとして読み込みを行う{@link JsonDeserializer}。
 *
 */
public class MixiApiBooleanDeserializer implements JsonDeserializer<Boolean> {

    @Override
    public final Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A non-primitive element such as an object or array makes getAsJsonPrimitive throw.
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        // Only the number 1 yields true: 0 or 2 give false, and a string such as "true" falls
        // through to false.
        if (primitive.isNumber()) {
            return primitive.getAsInt() == 1;
        } else if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        return false;
    }
}
