/*
 * Runs on the IntentService worker thread. It reads a community id and a "from" value from the
 * intent, builds a community-view request from them and passes it to the facade's updateBbs call.
 * Failures from the API exception types and from JSON parsing are caught here, so none of them
 * reaches the service. The facade is closed in finally, whether the call succeeded or not.
 */
package jp.oblato.android.app.community.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import fileutil.IoUtils;

import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.client.community.CommunityApiClient2;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

public class UpdateVisitViewCommunityService extends IntentService {

    public static final int RESULT_OK = 0;

    /**
     * コンストラクタです。
     */
    public UpdateVisitViewCommunityService() {
        super("UpdateVisitViewCommunityService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // A missing "community_id" extra gives 0, and that 0 is still put into the request.
        int comid = intent.getIntExtra("community_id", 0);
        String from = intent.getStringExtra("from");
        // Declared before the try so that the finally block can reach it; it stays null if the
        // constructor throws.
        LegacyCommunityApiFacade facade = null;
        try {
            facade = new LegacyCommunityApiFacade(this);
            CommunityApiClient2.CommunityViewRequest.CommunityViewRequestBuilder builder = CommunityApiClient2.CommunityViewRequest
                    .getBuilder();
            builder.setCommunityId(comid);
            builder.setFrom(from);
            facade.updateBbs(builder.build());
        } catch (MixiApiAccountNotFoundException e) {
            // Only a missing account is written to the log; the other handlers end the intent with
            // no output.
            Log.e("UpdateVisitViewCommunityService", "account not found", e);
        } catch (MixiApiNetworkException e) {
            // ネットワークエラーが発生したものとして処理します。
            e.getMessage();
        } catch (MixiApiServerException e) {
            // サーバのレスポンスが異常だった時の処理をします。
            e.getMessage();
        } catch (MixiApiResponseException e) {
            e.getMessage();
        } catch (MixiApiRequestException e) {
            // サーバに対するリクエストとして不正だった時に呼び出されます。
            e.getMessage();
        } catch (MixiApiInvalidRefreshTokenException e) {
            // RefreshTokenが不正なものだった時に呼び出されます。
            e.getMessage();
        } catch (JSONException e) {
            // レスポンスのJSONが不正だった場合に呼び出されます。
            e.getMessage();
        } finally {
            // Runs after a successful update and after every caught failure alike.
            IoUtils.closeQuietly(facade);
        }
    }
}
