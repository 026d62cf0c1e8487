/*
 * Reads a board entry by first checking its "bbs_type" field and then letting Gson deserialize the
 * same JSON into the class that type names, so each board kind gets its own entity class.
 */
package jp.oblato.api.parse;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.BbsType;

/**
 * JsonDeserializer for {@link BbsInfo}.
 */
public class MixiApiBbsInfoDeserializer implements JsonDeserializer<BbsInfo> {

    @Override
    public final BbsInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        BbsType type;
        // Only feeds the log message below, keeping the text "null" when the field is missing or
        // JSON null.
        String bbsTypeStr = "null";
        final JsonObject object = json.getAsJsonObject();
        final JsonElement typeElement = object.get("bbs_type");
        if (typeElement == null || typeElement instanceof JsonNull) {
            type = BbsType.UNKNOWN;
        } else {
            bbsTypeStr = typeElement.getAsString();
            type = BbsType.fromString(bbsTypeStr);
        }
        if (!BbsType.isValid(type)) {
            Log.e("MixiApiBbsInfoDeserializer", "Invalid bbs_type:" + bbsTypeStr);
        }
        // A type that fails isValid still proceeds here and is deserialized into whatever class
        // its getType returns.
        return (BbsInfo) context.deserialize(json, type.getType());
    }
}
