/*
 * Adds or removes a community bookmark through BbsBookmarkClient depending on isJoinRequest, and
 * returns whatever the client call returns. The invite code is sent only with an add; a removal
 * uses the community id alone. The client comes from BbsBookmarkClient.create, and fetch casts to
 * that type.
 */
package app.community;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;
import jp.oblato.api.client.community.BbsBookmarkClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class CommunityJoinLoader extends ApiRequestLoader {

    private final String communityId;
    private final String inviteCode;
    private final boolean isJoinRequest;

    public CommunityJoinLoader(Context context, String communityId, String inviteCode, Bundle extras, boolean isJoinRequest) {
        super(context, extras);
        this.communityId = communityId;
        this.inviteCode = inviteCode;
        this.isJoinRequest = isJoinRequest;
    }

    @Override
    public Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        boolean joinRequest = this.isJoinRequest;
        Object result;
        // true calls addBookmark(communityId, inviteCode); false calls
        // removeBookmark(communityId), ignoring inviteCode even when it is set.
        if (joinRequest) {
            result = ((BbsBookmarkClient) client).addBookmark(this.communityId, this.inviteCode);
        } else {
            result = ((BbsBookmarkClient) client).removeBookmark(this.communityId);
        }
        // The result is passed back as an Object without inspection, so its meaning is whatever
        // the client returns.
        return result;
    }

    @Override
    public Closeable createClient() {
        return BbsBookmarkClient.create(this.getContext());
    }
}
