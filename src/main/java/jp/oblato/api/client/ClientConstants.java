/*
 * Holds shared client constants and a nested MemberListParams value pairing a target member id
 * with a limit; loading the class builds one internal Gson instance and discards it, and close
 * does nothing.
 */
package jp.oblato.api.client;

import java.io.Closeable;

import jp.oblato.api.parse.MixiGsonFactory;

import proguard.annotation.KeepClassMembers;

public final class ClientConstants implements Closeable {
    public static final int DEFAULT_VALUE = 0;

    @KeepClassMembers
    public static class MemberListParams {
        private final int limit;
        private final String targetMemberId;

        public MemberListParams(String targetMemberId, int limit) {
            this.targetMemberId = targetMemberId;
            this.limit = limit;
        }

        public int getLimit() {
            return this.limit;
        }

        public String getTargetMemberId() {
            return this.targetMemberId;
        }
    }

    static {
        MixiGsonFactory.createInternal().create();
    }

    public void close() {
    }
}
