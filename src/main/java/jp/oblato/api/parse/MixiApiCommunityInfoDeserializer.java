/*
 * Converts the JSON form of a community from the mixi API into a CommunityInfo in two steps.
 * deserialize first asks the Gson context to bind the JSON onto the flat MixiApiCommunityInfo
 * holder, whose fields mirror the API's keys, then calls toEntity on it. getEntityBuilder spreads
 * those flat fields over separate builders for identity, category, status, requester context and
 * the two logos, translating the API enums into CommunityInfo enums, and then assembles the
 * result. Fields absent from the JSON stay null in the holder and are skipped, so the matching
 * builder setter is never called for them.
 */
package jp.oblato.api.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import jp.oblato.android.commons.json.JsonConvertible;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * mixi APIのコミュニティ情報をCommunityInfoに変換します。
 */
public class MixiApiCommunityInfoDeserializer implements JsonDeserializer<CommunityInfo> {
    @Override
    public CommunityInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Binding targets the holder class rather than CommunityInfo, so the context uses
        // reflective field binding for it instead of calling back into this deserializer.
        MixiApiCommunityInfo mixiApiCommunityInfo = (MixiApiCommunityInfo) context.deserialize(json, MixiApiCommunityInfo.class);
        // When the context yields no holder, for instance for a JSON null, the result is null
        // rather than an empty CommunityInfo.
        return mixiApiCommunityInfo != null ? mixiApiCommunityInfo.toEntity() : null;
    }



    /**
     * Gson fills these public fields by reflection, so their names are kept through ProGuard by
     * this annotation.
     */
    @KeepClassMembers
    protected static class MixiApiCommunityInfo implements JsonConvertible {
        /**
         * A primitive with no initializer, so it stays false unless the JSON sets it. Unlike every
         * other field, it is passed to the builder unconditionally, independent of whether owner
         * itself was parsed.
         */
        public boolean isOwnerNull;
        /**
         * The boxed and reference fields start as null so getEntityBuilder can tell a missing key
         * from a real false or zero and leave the builder's own default in place.
         */
        public String communityId = null;

        public String communityName = null;

        public String communityDetails = null;

        public String categoryId = null;

        public String categoryName = null;

        public MixiApiPublicStatus publicStatus = null;

        public MixiApiTopicPermission topicPermission = null;

        public Integer memberCount = null;

        public Long createTimestamp = null;

        public Long updateTimestamp = null;

        public Boolean isAdmin = null;

        public MixiApiJoinedStatus joinStatus = null;

        public Boolean isAbleToLeave = null;

        public Boolean isAbleToJoin = null;

        public Boolean isAbleToView = null;

        public Boolean isVisibleMembers = null;

        public Boolean isTopicCreatable = null;

        public Boolean isBookmarked = null;

        public Boolean isDeleted = null;

        public MixiApiLogo largeLogo = null;

        public MixiApiLogo smallLogo = null;

        public MixiPerson owner = null;

        public MixiPerson subadmin = null;

        /**
         * Builds each nested part from its own builder and attaches all of them. Identity, status,
         * category, both logos and requester context are therefore always set on the result, even
         * when the JSON gave none of their fields. Returns the outer builder rather than the
         * finished entity; toEntity performs the final build.
         */
        protected CommunityInfo.CommunityInfoBuilder getEntityBuilder() {
            CommunityInfo.CommunityInfoBuilder communityInfoBuilder = new CommunityInfo.CommunityInfoBuilder();
            CommunityInfo.Identity.IdentityBuilder identityBuilder = new CommunityInfo.Identity.IdentityBuilder();
            CommunityInfo.Status.StatusBuilder statusBuilder = new CommunityInfo.Status.StatusBuilder();
            CommunityInfo.Category.CategoryBuilder categoryBuilder = new CommunityInfo.Category.CategoryBuilder();
            CommunityInfo.RequesterContext.RequesterContextBuilder requesterContextBuilder = new CommunityInfo.RequesterContext.RequesterContextBuilder();
            CommunityInfo.Logo.LogoBuilder largeLogoBuilder = new CommunityInfo.Logo.LogoBuilder();
            CommunityInfo.Logo.LogoBuilder smallLogoBuilder = new CommunityInfo.Logo.LogoBuilder();

            if (this.communityId != null) {
                identityBuilder.setId(this.communityId);
            }
            if (this.communityName != null) {
                identityBuilder.setName(this.communityName);
            }
            if (this.communityDetails != null) {
                identityBuilder.setDetails(this.communityDetails);
            }
            if (this.categoryId != null) {
                categoryBuilder.setId(this.categoryId);
            }
            if (this.categoryName != null) {
                categoryBuilder.setName(this.categoryName);
            }
            if (this.publicStatus != null) {
                // Each of the three API constants maps to the participation rule of the same name.
                switch (this.publicStatus) {
                    case PUBLIC:
                        statusBuilder.setParticipationRule(CommunityInfo.Status.ParticipationRule.PUBLIC);
                        break;
                    case APPROVAL:
                        statusBuilder.setParticipationRule(CommunityInfo.Status.ParticipationRule.APPROVAL);
                        break;
                    case PRIVATE:
                        statusBuilder.setParticipationRule(CommunityInfo.Status.ParticipationRule.PRIVATE);
                        break;
                }
            }
            if (this.topicPermission != null) {
                // The API name ALL maps to EVERYONE, while OWNER keeps its name.
                switch (this.topicPermission) {
                    case ALL:
                        statusBuilder.setTopicPermission(CommunityInfo.Status.TopicPermission.EVERYONE);
                        break;
                    case OWNER:
                        statusBuilder.setTopicPermission(CommunityInfo.Status.TopicPermission.OWNER);
                }
            }
            // memberCount is unboxed to a primitive here; the null check above prevents a
            // NullPointerException when the key is missing.
            if (this.memberCount != null) {
                statusBuilder.setMembersCount(this.memberCount);
            }
            if (this.createTimestamp != null) {
                statusBuilder.setCreatedAt(this.createTimestamp);
            }
            if (this.updateTimestamp != null) {
                statusBuilder.setUpdatedAt(this.updateTimestamp);
            }
            if (this.isDeleted != null) {
                statusBuilder.setDeleted(this.isDeleted);
            }
            if (this.isTopicCreatable != null) {
                requesterContextBuilder.setCanCreateTopics(this.isTopicCreatable);
            }
            if (this.isAbleToJoin != null) {
                requesterContextBuilder.setCanJoin(this.isAbleToJoin);
            }
            if (this.isAbleToLeave != null) {
                requesterContextBuilder.setCanLeave(this.isAbleToLeave);
            }
            if (this.isAdmin != null) {
                requesterContextBuilder.setAdmin(this.isAdmin);
            }
            if (this.isBookmarked != null) {
                requesterContextBuilder.setBookmarked(this.isBookmarked);
            }
            if (this.isVisibleMembers != null) {
                requesterContextBuilder.setMembersVisible(this.isVisibleMembers);
            }
            if (this.isAbleToView != null) {
                requesterContextBuilder.setViewable(this.isAbleToView);
            }
            if (this.joinStatus != null) {
                // WAITING in the API becomes PENDING in the entity; the other three statuses keep
                // their names.
                switch (this.joinStatus) {
                    case JOINED:
                        requesterContextBuilder.setJoinStatus(CommunityInfo.RequesterContext.JoinStatus.JOINED);
                        break;
                    case WAITING:
                        requesterContextBuilder.setJoinStatus(CommunityInfo.RequesterContext.JoinStatus.PENDING);
                        break;
                    case NEVER:
                        requesterContextBuilder.setJoinStatus(CommunityInfo.RequesterContext.JoinStatus.NEVER);
                        break;
                    case INVITED:
                        requesterContextBuilder.setJoinStatus(CommunityInfo.RequesterContext.JoinStatus.INVITED);
                        break;
                }
            }
            // A logo's path becomes its URL. Width and height are copied only when present, so a
            // logo object with some keys missing still yields a partly filled Logo.
            if (this.largeLogo != null) {
                if (this.largeLogo.path != null) {
                    largeLogoBuilder.setUrl(this.largeLogo.path);
                }
                if (this.largeLogo.width != null) {
                    largeLogoBuilder.setWidth(this.largeLogo.width);
                }
                if (this.largeLogo.height != null) {
                    largeLogoBuilder.setHeight(this.largeLogo.height);
                }
            }
            if (this.smallLogo != null) {
                if (this.smallLogo.path != null) {
                    smallLogoBuilder.setUrl(this.smallLogo.path);
                }
                if (this.smallLogo.width != null) {
                    smallLogoBuilder.setWidth(this.smallLogo.width);
                }
                if (this.smallLogo.height != null) {
                    smallLogoBuilder.setHeight(this.smallLogo.height);
                }
            }

            // These parts are set unconditionally, unlike owner and sub-owner below, which are set
            // only when the JSON supplied them.
            communityInfoBuilder.setIdentity(identityBuilder.build());
            communityInfoBuilder.setStatus(statusBuilder.build());
            communityInfoBuilder.setCategory(categoryBuilder.build());
            communityInfoBuilder.setLargeLogo(largeLogoBuilder.build());
            communityInfoBuilder.setSmallLogo(smallLogoBuilder.build());
            communityInfoBuilder.setRequesterContext(requesterContextBuilder.build());
            if (this.owner != null) {
                communityInfoBuilder.setOwner(owner);
            }
            communityInfoBuilder.setOwnerNull(this.isOwnerNull);
            if (this.subadmin != null) {
                communityInfoBuilder.setSubOwner(subadmin);
            }

            return communityInfoBuilder;
        }

        /**
         * By default Gson matches enum values to constant names, so these names have to match the
         * API's strings exactly.
         */
        protected enum MixiApiPublicStatus implements JsonConvertible {
            PUBLIC, APPROVAL, PRIVATE
        }

        protected enum MixiApiTopicPermission implements JsonConvertible {
            ALL, OWNER
        }

        protected enum MixiApiJoinedStatus implements JsonConvertible {
            JOINED, WAITING, NEVER, INVITED
        }

        /**
         * The sizes are boxed so a missing width or height can be told apart from a zero.
         */
        @KeepClassMembers
        protected static final class MixiApiLogo implements JsonConvertible {
            public Integer width = null;

            public Integer height = null;

            public String path = null;
        }

        /**
         * deserialize calls this: it builds the entity from the builder that getEntityBuilder
         * fills.
         */
        public CommunityInfo toEntity() {
            CommunityInfo.CommunityInfoBuilder communityInfoBuilder = getEntityBuilder();
            return communityInfoBuilder != null ? communityInfoBuilder.build() : null;
        }
    }
}
