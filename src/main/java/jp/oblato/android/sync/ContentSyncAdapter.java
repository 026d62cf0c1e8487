package jp.oblato.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import fileutil.IoUtils;
import jp.oblato.android.app.home.swipejack.SwipeJackInitializer;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.Balloon;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;
import rpc.ApiConstants;

/**
 * Fetches the feature content (the balloon of the home screen's swipe-jack tab) and keeps it through the
 * initializer; a null result clears the kept content.
 */
public final class ContentSyncAdapter extends AbstractThreadedSyncAdapter {
    private static final Gson gson = MixiGsonFactory.createCamelCase().create();
    private final SwipeJackInitializer initializer;

    public ContentSyncAdapter(Context context, SwipeJackInitializer initializer) {
        super(context, true);
        this.initializer = initializer;
    }

    private static Balloon parseContent(JSONObject response) throws MixiApiResponseException {
        try {
            return response.isNull("result") ? null : gson.fromJson(response.getJSONObject("result").toString(), Balloon.class);
        } catch (JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    @Override // android.content.AbstractThreadedSyncAdapter
    public final void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        MixiApiClient client = null;
        try {
            client = MixiApiClientFactory.createDefault(getContext());
            final Balloon content = client.execute(new JsonRpcRequest<>(ApiConstants.endpoint("feature.content", "find"),
                    new JSONObject(), ContentSyncAdapter::parseContent));
            this.initializer.updateFeatureContent(content);
        } catch (MixiApiAccountNotFoundException | MixiApiInvalidRefreshTokenException e) {
            syncResult.stats.numAuthExceptions++;
        } catch (MixiApiNetworkException | MixiApiResponseException | MixiApiServerException | JSONException e) {
            syncResult.stats.numIoExceptions++;
        } finally {
            IoUtils.closeQuietly(client);
        }
    }
}
