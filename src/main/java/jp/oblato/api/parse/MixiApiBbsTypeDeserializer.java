/*
 * Turns a "bbs_type" value into a BbsType, mapping a missing or JSON null element to UNKNOWN and
 * passing any other value's string form to BbsType.fromString.
 */
package jp.oblato.api.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.lang.reflect.Type;

import jp.oblato.api.entity.community.BbsType;

/**
 * JsonDeserializer for {@link BbsType}.
 */
public class MixiApiBbsTypeDeserializer implements JsonDeserializer<BbsType> {

    @Override
    public final BbsType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return json == null || (json instanceof JsonNull) ? BbsType.UNKNOWN : BbsType.fromString(json.getAsString());
    }
}
