/*
 * Reads a feed comment field by field into MixiFeedEntityComment.Builder. Subclasses choose only
 * which JSON keys hold the body text and the creation date, while the "id" and "user" keys are
 * fixed.
 */
package jp.oblato.api.parse;

import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonDeserializationContext;

import java.lang.reflect.Type;

import java.util.Date;

import jp.oblato.api.client.ApiTextUtil;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.entity.MixiPerson;

/**
 * フィードエンティティのコメントを読み込むための{@link com.google.gson.GsonBuilder}に渡して使用する{@link JsonDeserializer}.
 */
public abstract class MixiApiFeedEntityCommentDeserializer implements JsonDeserializer<MixiFeedEntityComment> {

    @Override
    public final MixiFeedEntityComment deserialize(final JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Rejecting anything but an object up front turns JSON null or an array into a
        // JsonParseException.
        if (!(json instanceof JsonObject)) {
            throw new JsonParseException("JSON value for comment isn't a JSON object");
        }

        final JsonObject jsonObject = json.getAsJsonObject();
        final MixiFeedEntityComment.Builder builder = MixiFeedEntityComment.getBuilder();

        // Each field is optional, and an absent key leaves the builder's default. A numeric id is
        // read in its string form, e.g. 123 becomes "123".
        if (jsonObject.has("id")) {
            builder.setId(jsonObject.getAsJsonPrimitive("id").getAsString());
        }

        if (jsonObject.has("user")) {
            // Person and date parsing go through the context, so whichever MixiPerson and Date
            // adapters the Gson instance registered are the ones applied.
            builder.setUser((MixiPerson) context.deserialize(jsonObject.get("user"), MixiPerson.class));
        }

        final String bodyKey = getBodyKey();
        if (jsonObject.has(bodyKey)) {
            // Body text is passed through ApiTextUtil.normalize before it is stored.
            builder.setText(ApiTextUtil.normalize(jsonObject.getAsJsonPrimitive(bodyKey).getAsString()));
        }

        final String dateKey = getDateKey();
        if (jsonObject.has(dateKey)) {
            builder.setCreatedAt((Date) context.deserialize(jsonObject.get(dateKey), Date.class));
        }

        return builder.build();
    }

    /** コメント本文のキーを取得する. */
    protected abstract String getBodyKey();

    /** 作成日時のキーを取得する. */
    protected abstract String getDateKey();

}
