/*
 * Chooses the concrete FeedObject class from the "object_type" field and lets Gson deserialize
 * into it, returning UnknownFeedObject when there is nothing to dispatch on.
 */
package jp.oblato.api.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import jp.oblato.api.entity.pelvetra.object.FeedObject;
import jp.oblato.api.entity.pelvetra.object.FeedObjectType;
import jp.oblato.api.entity.pelvetra.object.UnknownFeedObject;

/**
 * APIレスポンスのJSONからFeedObjectクラス群へ変換するデシリアライザ.
 */
public class MixiApiFeedObjectDeserializer implements JsonDeserializer<FeedObject> {

    @Override
    public final FeedObject deserialize(final JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json instanceof JsonNull) {
            return new UnknownFeedObject();
        }

        JsonObject object = json.getAsJsonObject();
        if (!object.has("object_type")) {
            return new UnknownFeedObject();
        }

        String objectTypeStr = object.getAsJsonPrimitive("object_type").getAsString();
        // The enum found here decides the target class. getObjectClass must name a subclass rather
        // than FeedObject itself, since this adapter is registered for FeedObject and would be
        // entered again.
        FeedObjectType objectType = FeedObjectType.findByObjectType(objectTypeStr);

        FeedObject feedObject = context.deserialize(json, objectType.getObjectClass());
        // Set after deserialization, so the object carries the enum resolved here regardless of
        // what its own fields received from the JSON.
        feedObject.setObjectTypeEnum(objectType);
        return feedObject;
    }

}
