/*
 * Builds a NotificationDetail in two stages. Gson first fills a mutable container from the JSON
 * through the context. The notification type is then resolved by hand from the raw
 * "notification_type" string, and the container is converted through NotificationDetailBuilder.
 * The container's annotation keeps its public fields under ProGuard so Gson can still fill them
 * reflectively.
 */
package jp.oblato.api.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import jp.oblato.android.commons.json.JsonConvertible;
import jp.oblato.api.entity.community.NotificationDetail;

import proguard.annotation.KeepClassMembers;

/**
 * {@link com.google.gson.GsonBuilder}に渡し、{@link NotificationDetail}を読み込む{@link JsonDeserializer}.
 */
public class MixiApiCommunityNotificationDetailDeserializer implements
        JsonDeserializer<NotificationDetail> {

    @Override
    public final NotificationDetail deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The container class has no adapter registered, so the context fills its public fields
        // reflectively using the builder's naming policy.
        MixiApiCommunityNotificationDetail mixiApiCommunityNotificationDetail = context.deserialize(json,
                MixiApiCommunityNotificationDetail.class);
        NotificationDetail.NotificationType notificationType = null;
        String notificationTypeStr = null;
        if (mixiApiCommunityNotificationDetail != null) {
            // Requires "notification_type" to be present in the object; its string is compared
            // below with enum constant names exactly, case included.
            notificationTypeStr = json.getAsJsonObject().get("notification_type").getAsString();
            // A linear scan rather than valueOf leaves notificationType null for an unmatched
            // string instead of throwing IllegalArgumentException.
            for (NotificationDetail.NotificationType type : NotificationDetail.NotificationType
                    .values()) {
                if (type.name().equals(notificationTypeStr)) {
                    notificationType = type;
                    break;
                }
            }
            // The assignment is unconditional, so whatever the context put into this field is
            // replaced, even by null.
            mixiApiCommunityNotificationDetail.notificationType = notificationType;
        }
        // A null container yields a null entity rather than an empty one.
        return mixiApiCommunityNotificationDetail != null ? mixiApiCommunityNotificationDetail
                .toEntity() : null;
    }

    /**
     * {@link NotificationDetail}をAPIからの読み込み用に拡張したコンテナクラス.
     */
    @KeepClassMembers
    protected static class MixiApiCommunityNotificationDetail implements JsonConvertible {
        /**
         * 通知本文.
         */
        public String body = null;

        /**
         * URL.
         */
        public String url = null;

        /**
         * コミュニティID.
         */
        public String communityId = null;

        /**
         * 通知ID.
         */
        public String notificationId = null;

        /**
         * 通知種別.
         */
        public NotificationDetail.NotificationType notificationType = null;

        /**
         * 作成日時.
         */
        public Long createdAt = null;

        /**
         * コミュニティ名.
         */
        public String communityName = null;

        /**
         * コミュニティロゴ.
         */
        public String communityLogoUrl = null;

        /**
         * 開封済みか.
         */
        public Boolean hasOpened = null;

        /**
         * @return NotificationDetailBuilderの構築結果.
         */
        protected NotificationDetail.NotificationDetailBuilder getEntityBuilder() {
            NotificationDetail.NotificationDetailBuilder builder = new NotificationDetail.NotificationDetailBuilder();
            builder.setBody(body);
            builder.setUrl(url);
            builder.setCommunityId(communityId);
            builder.setNotificationId(notificationId);
            builder.setCreatedAt(createdAt);
            builder.setCommunityName(communityName);
            builder.setCommunityLogoUrl(communityLogoUrl);
            builder.setHasOpened(hasOpened);
            // The type setter is skipped when no enum constant matched, leaving the builder's own
            // default in place.
            if (this.notificationType != null) {
                builder.setNotificationType(notificationType);
            }
            return builder;
        }

        /**
         * Copies the container's fields into a fresh builder and builds the immutable entity from
         * it.
         */
        public NotificationDetail toEntity() {
            NotificationDetail.NotificationDetailBuilder builder = getEntityBuilder();
            return builder != null ? builder.build() : null;
        }

    }
}
