/*
 * Loads the data for the community view screen in one batched JSON-RPC call. The call is made up
 * of the community lookup, the user's properties and the activity-feed opt-out flag. createClient
 * supplies the client, and fetch casts that client back to MixiApiClient. fetch sends the three
 * requests together, matches each result by request id, and packs them into a CommunityLoadResult.
 * Only an error on the community lookup is rethrown and aborts the load.
 */
package jp.oblato.android.app.community.view;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import jp.oblato.api.client.ActivityFeedClient;
import jp.oblato.api.client.UserPropertyClient;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.core.BatchResult;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiUserProperty;
import jp.oblato.api.entity.community.EntryHolder;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import app.api.loader.ApiRequestLoader;

/**
 * コミュニティ閲覧画面の情報を読み込むためのローダ.
 */
public final class CommunityDetailLoader extends ApiRequestLoader {
    /**
     * Decimal string parsed with Integer.parseInt in fetch. A non-numeric or out-of-range value
     * throws NumberFormatException before any request is sent.
     */
    private final String communityId;

    public CommunityDetailLoader(final ViewCommunityActivity context, final String communityId) {
        super(context);
        this.communityId = communityId;
    }

    @Override
    public Closeable createClient() {
        // fetch casts whatever this returns to MixiApiClient, so the two methods must stay in
        // step.
        return MixiApiClientFactory.createDefault(getContext());
    }

    @Override
    public Object fetch(final Closeable closeable)
            throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        final MixiApiClient client = (MixiApiClient) closeable;
        final CommunityApiClient.CommunityIdParam.CommunityIdParamBuilder firstParamBuilder =
                CommunityApiClient.CommunityIdParam.getBuilder();
        firstParamBuilder.setCommunityId(Integer.parseInt(communityId));
        new CommunityApiClient.CommunityIdParam(firstParamBuilder);
        final CommunityApiClient.CommunityIdParam.CommunityIdParamBuilder communityIdParamBuilder =
                CommunityApiClient.CommunityIdParam.getBuilder();
        communityIdParamBuilder.setCommunityId(Integer.parseInt(communityId));
        // This is the parameter that is actually used. It wraps the parsed community id for the
        // "jp.oblato.community.lookup.2" request, whose result is deserialized as EntryHolder.
        final CommunityApiClient.CommunityIdParam param = new CommunityApiClient.CommunityIdParam(communityIdParamBuilder);
        final JsonRpcRequest communityRequest = JsonRpcRequestFactory
                .createRequest(param, "jp.oblato.community.lookup.2", EntryHolder.class);
        final JsonRpcRequest userRequest = UserPropertyClient.createRequest();
        final JsonRpcRequest isOptoutRequest = ActivityFeedClient.createIsOptoutRequest();

        // The list order only defines what is sent. Results are read back through each request's
        // getId, not by position.
        final ArrayList<JsonRpcRequest> batchRequests = new ArrayList<>();
        batchRequests.add(communityRequest);
        batchRequests.add(userRequest);
        batchRequests.add(isOptoutRequest);

        // The raw Map is keyed by request id, and each value is cast to BatchResult below.
        final Map batchResults = client.executeBatch(batchRequests);
        final CommunityLoadResult result = new CommunityLoadResult();
        {
            // requireNonNull throws NullPointerException if the response has no entry for this
            // request id. A BatchResult that carries an error is rethrown as-is and ends fetch.
            final BatchResult r = (BatchResult) Objects.requireNonNull(
                    batchResults.get(communityRequest.getId()));
            if (r.getError() != null) {
                throw r.getError();
            }
            result.entryHolder = (EntryHolder) r.getResult();
        }
        {
            // Unlike the community block, getError is not consulted here. The result is cast
            // straight to MixiUserProperty.
            final BatchResult r = (BatchResult) Objects
                    .requireNonNull(batchResults.get(userRequest.getId()));
            result.userProperty = (MixiUserProperty) r.getResult();
        }
        {
            final BatchResult r = (BatchResult) Objects
                    .requireNonNull(batchResults.get(isOptoutRequest.getId()));
            // Boxed Boolean copied from the batch result with no error check.
            result.isOptout = (Boolean) r.getResult();
        }
        return result;
    }

    /**
     * Plain mutable holder filled field by field in fetch and returned as the loader's Object
     * result.
     */
    public static class CommunityLoadResult {
        public EntryHolder entryHolder;
        public MixiUserProperty userProperty;
        public Boolean isOptout;
    }
}
