package app.community;

import android.content.Context;
import android.util.Log;

import fileutil.IoUtils;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.entity.community.MixiTypeGetUnreadListByCommunityIdAndNotificationType;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;

import org.json.JSONException;

/**
 * Fetches the unread announcements of one community and returns the list or the exception wrapped
 * in a LoaderResult.
 */
public final class CommunityUnreadLoader extends BaseLoader {

    private final String communityId;

    public CommunityUnreadLoader(Context context, String communityId) {
        super(context);
        this.communityId = communityId;
    }

    @Override
    public Object loadInBackground() {
        LoaderResult<MixiTypeGetUnreadListByCommunityIdAndNotificationType> loadResult = new LoaderResult<>();
        LegacyCommunityApiFacade api = null;
        try {
            api = new LegacyCommunityApiFacade(getContext());
            CommunityApiClient.UnreadListParam.UnreadListParamBuilder builder = CommunityApiClient.UnreadListParam.getBuilder();
            builder.setCommunityId(communityId);
            builder.setAnnouncementType();
            loadResult.setData(api.listUnreadNotifications(builder.build()));
        } catch (MixiApiAccountNotFoundException e) {
            Log.e("CommunityUnreadLoader", "account not found", e);
            loadResult.setException(e);
        } catch (MixiApiRequestException e) {
            Log.e("CommunityUnreadLoader", "request exception", e);
            loadResult.setException(e);
        } catch (MixiApiNetworkException e) {
            loadResult.setException(e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            loadResult.setException(e);
        } catch (MixiApiServerException e) {
            Log.e("CommunityUnreadLoader", "server exception", e);
            loadResult.setException(e);
        } catch (MixiApiResponseException e) {
            Log.e("CommunityUnreadLoader", "response error: ", e);
            loadResult.setException(e);
        } catch (JSONException e) {
            Log.e("CommunityUnreadLoader", "json error: ", e);
            loadResult.setException(e);
        } finally {
            IoUtils.close(api);
        }
        return loadResult;
    }
}
