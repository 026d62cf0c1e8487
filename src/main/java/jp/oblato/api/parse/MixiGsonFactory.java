/*
 * Creates preconfigured GsonBuilder instances for the API. A shared base sets field naming, enum
 * handling, and the date and person adapters, in camel-case and lower-case-with-underscores
 * flavours. An internal flavour layers further entity-specific deserializers on top of the
 * lower-case one. Builders are returned unbuilt, so callers can add adapters before calling
 * create().
 */
package jp.oblato.api.parse;

import com.google.gson.GsonBuilder;

import hirondelle.date4j.DateTime;

import java.util.Date;
import java.util.TimeZone;

import jp.oblato.android.commons.gson.EnumAdapterFactory;
import jp.oblato.android.commons.gson.FieldNamingPolicy;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.BbsType;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.NotificationDetail;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.object.FeedObject;
import jp.oblato.entity.MixiPerson;

/**
 * mixi特有のデシリアライザを追加した{@link GsonBuilder}を生成するファクトリ.
 */
public class MixiGsonFactory {

    /**
     * Each call makes new adapter instances, so builders from separate calls share no adapter
     * state.
     */
    protected static GsonBuilder createGson(final FieldNamingPolicy namingPolicy,
            EnumAdapterFactory enumFactory) {
        GsonBuilder builder = new GsonBuilder();
        builder.setFieldNamingStrategy(namingPolicy);
        builder.registerTypeAdapterFactory(enumFactory);
        builder.registerTypeAdapter(Date.class, new MixiApiDateDeserializer());
        // The default zone is read once, here, and baked into this builder's DateTime adapter.
        builder.registerTypeAdapter(DateTime.class, new MixiApiDateTimeDeserializer(TimeZone.getDefault()));
        builder.registerTypeAdapter(MixiPerson.class, new MixiApiPersonDeserializer());
        return builder;

    }

    public static GsonBuilder createCamelCase() {
        return createGson(FieldNamingPolicy.MIXI_API_CAMEL_CASE, EnumAdapterFactory.CAMEL_CASE);
    }

    public static GsonBuilder createLowerCase() {
        return createGson(FieldNamingPolicy.MIXI_API_LOWER_CASE_WITH_UNDERSCORES,
                EnumAdapterFactory.LOWER_CASE);
    }

    public static GsonBuilder createInternal() {
        GsonBuilder builder = createLowerCase();
        // Applies only to the boxed Boolean type as registered, so numeric flags such as 1 read as
        // true for Boolean fields.
        builder.registerTypeAdapter(Boolean.class, new MixiApiBooleanDeserializer());
        // Registered after the base MixiPerson adapter. Gson consults later registrations first,
        // so this internal deserializer replaces the one from createGson for this builder.
        builder.registerTypeAdapter(MixiPerson.class, new MixiInternalApiPersonDeserializer());
        builder.registerTypeAdapter(CommunityInfo.class, new MixiApiCommunityInfoDeserializer());
        builder.registerTypeAdapter(BbsInfo.class, new MixiApiBbsInfoDeserializer());
        builder.registerTypeAdapter(BbsType.class, new MixiApiBbsTypeDeserializer());
        builder.registerTypeAdapter(NotificationDetail.class, new MixiApiCommunityNotificationDetailDeserializer());
        builder.registerTypeAdapter(MixiMessageV2.class, new MixiMessageV2Deserializer());
        builder.registerTypeAdapter(FeedObject.class, new MixiApiFeedObjectDeserializer());
        builder.registerTypeAdapter(MixiPersonCompat.class, new MixiPersonCompatDeserializer());
        return builder;
    }
}
