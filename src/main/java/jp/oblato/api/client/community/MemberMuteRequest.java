/*
 * Gathers what muting a community member needs: the MixiApiClient to send with, a params object
 * filled from a mutable Builder, and a static Gson serializer that turns those params into JSON
 * text.
 */
package jp.oblato.api.client.community;

import com.google.gson.Gson;

import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.parse.MixiGsonFactory;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティでのメンバーのミュートのリクエスト. executorで送る
 */
public final class MemberMuteRequest {

    public final MixiApiClient executor;

    public MemberMuteRequest(final MixiApiClient executor) {
        this.executor = executor;
    }

    /**
     * ミュートするメンバー。mute_member_id として送る
     */
    @KeepClassMembers
    public static class MemberMuteRequestBuilder {
        private final String muteMemberId;

        public static Builder getBuilder() {
            return new Builder();
        }

        public MemberMuteRequestBuilder(final Builder builder) {
            // The member id is copied once, so later changes to the builder do not reach this
            // object.
            this.muteMemberId = builder.memberId;
        }

        public static class Builder {
            public String memberId;
        }
    }

    /**
     * パラメータをJSONの文字列にする
     */
    public static final class ParamsSerializer {
        /**
         * One Gson, built when the class loads, shared by every call.
         */
        private static final Gson gson = MixiGsonFactory.createInternal().create();

        private ParamsSerializer() {
        }

        public static String toJson(final MemberMuteRequestBuilder params) {
            return gson.toJson(params);
        }
    }
}
