/*
 * Fetches one page of the introductions written for a member. createClient builds a
 * MemberIntroductionApi, and fetch casts the Closeable it is handed back to that type, so fetch
 * only works with a client made by createClient.
 */
package introductionloader;

import android.content.Context;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;
import jp.oblato.api.client.MemberIntroductionApi;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Loads one page of the introductions written for a member.
 */
public final class IntroductionListLoader extends ApiRequestLoader {

    /**
     * The paging window and member are final, so each page needs its own loader instance.
     */
    private final int offset;
    private final int limit;
    private final String memberId;

    public IntroductionListLoader(Context context, int offset, int limit, String memberId) {
        super(context);
        this.offset = offset;
        this.limit = limit;
        this.memberId = memberId;
    }

    @Override
    public final Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // getIntroductions takes the member ID first, unlike the constructor's offset, limit,
        // memberId order.
        return ((MemberIntroductionApi) client).getIntroductions(memberId, offset, limit);
    }

    @Override
    public final Closeable createClient() {
        return MemberIntroductionApi.create(getContext());
    }
}
