/*
 * Deserializes MixiMessageV2 through a subclass and attaches the raw JSON text to the result. The
 * subclass has no adapter of its own, so Gson fills it reflectively instead of calling this
 * adapter again for MixiMessageV2.
 */
package jp.oblato.api.parse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.lang.reflect.Type;

import jp.oblato.api.entity.message.MixiMessageV2;

/**
 * {@link MixiMessageV2}を読み込む{@link JsonDeserializer}.
 */
public class MixiMessageV2Deserializer implements JsonDeserializer<MixiMessageV2> {

    @Override
    public final MixiMessageV2 deserialize(final JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final MixiMessageV2 v2 = context
                .deserialize(json, MixiInternalMessageV2.class);
        // The source is recorded only for real JSON; for JSON null nothing is stored.
        if (v2 != null && json != null && !(json instanceof JsonNull)) {
            v2.setJsonSource(json.toString());
        }
        return v2;
    }

    protected static class MixiInternalMessageV2 extends MixiMessageV2 {

        /**
         * Android requires a static CREATOR on Parcelable classes. This one rebuilds the subclass,
         * so a parcel round trip keeps the MixiInternalMessageV2 type.
         */
        public static final Parcelable.Creator<MixiInternalMessageV2> CREATOR = new Parcelable.Creator<MixiInternalMessageV2>() {

            @Override
            public MixiInternalMessageV2 createFromParcel(final Parcel parcel) {
                return new MixiInternalMessageV2(parcel);
            }

            @Override
            public MixiInternalMessageV2[] newArray(final int size) {
                return new MixiInternalMessageV2[size];
            }
        };

        public MixiInternalMessageV2() {
            super();
        }

        public MixiInternalMessageV2(final Parcel src) {
            super(src);
        }
    }

}
