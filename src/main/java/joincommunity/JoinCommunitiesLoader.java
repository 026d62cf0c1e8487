/*
 * Sends the join request for the communities in the param on the loader's background thread,
 * through a CommunityApiClient built over the default API client for the context.
 */
package joincommunity;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiTypeSuccess;

/**
 * Joins the communities of the param. The result is null when any join failed.
 */
public final class JoinCommunitiesLoader extends AsyncTaskLoader<MixiTypeSuccess> {
    private final CommunityApiClient.JoinCommunitiesParam param;

    public JoinCommunitiesLoader(Context context, CommunityApiClient.JoinCommunitiesParam param) {
        super(context);
        this.param = param;
    }

    public CommunityApiClient.JoinCommunitiesParam getParam() {
        return param;
    }

    @Override
    public MixiTypeSuccess loadInBackground() {
        // Any exception is logged and becomes a null result, so the caller sees that the join
        // failed but not why.
        try {
            return new CommunityApiClient(MixiApiClientFactory.createDefault(getContext())).joinCommunities(param);
        } catch (Exception e) {
            Log.e("JoinCommunitiesLoader", "join failed", e);
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        // Every start forces a new load, so the join request is sent again each time the loader is
        // started.
        forceLoad();
    }
}
