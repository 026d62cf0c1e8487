/*
 * Sends the two background event calls, delete and file upload, through a shared MixiApiClient.
 * Each call carries community_id and bbs_id parameters and a GenericResponseParser that turns the
 * reply into a Boolean. Upload goes through the multipart path with the file as its one part,
 * while delete goes through plain execute.
 */
package jp.oblato.api.client.community;

import jp.oblato.api.client.GenericResponseParser;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import fileutil.FileHasher;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import rpc.ApiParams;

/**
 * jp.oblato.community.background.event.* に属するAPIにアクセスするために使用するクライアントです。
 *
 */
public final class CommunityBackgroundEventClient implements Closeable {
    /**
     * close forwards to this client, so the caller must not keep using it after closing this
     * object.
     */
    private final MixiApiClient client;

    public CommunityBackgroundEventClient(MixiApiClient client) {
        this.client = client;
    }

    @Override
    public final void close() throws IOException {
        this.client.close();
    }

    public final boolean deleteEvent(String communityId, String bbsId) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        final ApiParams params = new ApiParams();
        params.put("community_id", communityId);
        params.put("bbs_id", bbsId);
        final JsonRpcRequest<Boolean> request = JsonRpcRequestFactory.createRequestFromJsonObject(
                "jp.oblato.community.background.event.delete", params.build(),
                new GenericResponseParser(4));
        // The Boolean from execute is auto-unboxed to the primitive return type.
        return this.client.execute(request);
    }

    public final Boolean uploadEventFile(String communityId, String bbsId, File file) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        final ApiParams params = new ApiParams();
        params.put("community_id", communityId);
        params.put("bbs_id", bbsId);
        ArrayList<MixiApiClient.Part> fileParts = new ArrayList<MixiApiClient.Part>();
        // The hash is computed here, before any request is sent, and travels with the file in its
        // part.
        fileParts.add(new MixiApiClient.FilePart(file, FileHasher.hash(file)));
        final JsonRpcRequest<Boolean> request = JsonRpcRequestFactory.createRequestFromJsonObject(
                "jp.oblato.community.background.event.upload", params.build(),
                new GenericResponseParser(4));
        return this.client.executeMultipart(request, fileParts);
    }
}
