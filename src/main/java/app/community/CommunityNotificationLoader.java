package app.community;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import java.util.Map;

import fileutil.IoUtils;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.entity.community.BbsQuery;
import jp.oblato.api.entity.community.BbsType;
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
 * Fetches the first entries of each BBS list of one community in one batch. The map is keyed by
 * list name (voiceList, bbsList, eventList, enqueteList, announcementList); the voice list is
 * asked for only when withVoice is set.
 */
public final class CommunityNotificationLoader extends BaseLoader {

    private final int communityId;
    private final boolean withVoice;

    public CommunityNotificationLoader(int communityId, Context context, boolean withVoice) {
        super(context);
        this.communityId = communityId;
        this.withVoice = withVoice;
    }

    private BbsQuery createQuery(BbsType type) {
        BbsQuery.Builder builder = BbsQuery.getBuilder();
        builder.setCommunityId(communityId);
        builder.setBbsType(type.getName());
        builder.setDefaultLimit();
        return new BbsQuery(builder);
    }

    @Override
    public Object loadInBackground() {
        LoaderResult<Map<String, Parcelable>> loadResult = new LoaderResult<>();
        LegacyCommunityApiFacade api = null;
        try {
            api = new LegacyCommunityApiFacade(getContext());
            // Arguments go in the order of CommunityApiClient.fetchBbsLists.
            Map<String, Parcelable> lists = api.getCommunityInfoMap(
                    withVoice ? createQuery(BbsType.COMMUNITY_VOICE) : null,
                    createQuery(BbsType.TOPIC),
                    createQuery(BbsType.EVENT),
                    createQuery(BbsType.ENQUETE),
                    createQuery(BbsType.ANNOUNCEMENT));
            loadResult.setData(lists);
        } catch (MixiApiAccountNotFoundException e) {
            Log.e("CommunityNotificationLoader", "account not found", e);
            loadResult.setException(e);
        } catch (MixiApiRequestException e) {
            Log.e("CommunityNotificationLoader", "request exception", e);
            loadResult.setException(e);
        } catch (MixiApiNetworkException e) {
            loadResult.setException(e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            loadResult.setException(e);
        } catch (MixiApiServerException e) {
            Log.e("CommunityNotificationLoader", "server exception", e);
            loadResult.setException(e);
        } catch (MixiApiResponseException e) {
            Log.e("CommunityNotificationLoader", "response error: ", e);
            loadResult.setException(e);
        } catch (JSONException e) {
            Log.e("CommunityNotificationLoader", "json error: ", e);
            loadResult.setException(e);
        } finally {
            IoUtils.close(api);
        }
        return loadResult;
    }
}
