/*
 * Reads the viewer's relation names with MemberIntroductionApi.findRelations, using the client
 * that createClient builds; fetch casts the Closeable it receives back to that type.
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
 * Loads the viewer's relation names.
 */
public final class RelationListLoader extends ApiRequestLoader {

    /**
     * Needs only the context, because findRelations takes no arguments and no args bundle is
     * passed to the base class.
     */
    public RelationListLoader(Context context) {
        super(context);
    }

    @Override
    public final Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return ((MemberIntroductionApi) client).findRelations();
    }

    @Override
    public final Closeable createClient() {
        return MemberIntroductionApi.create(getContext());
    }
}
