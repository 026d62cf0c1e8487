/*
 * Wraps the member-introduction API and sends app events after successful calls. introduceMember
 * and findMemberIntroductions pass API exceptions on to the caller, while tryIntroduceMember turns
 * every API failure into false.
 */
package jp.oblato.android.client;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

import app.event.MemberIntroductionNotifier;
import jp.oblato.api.client.MemberIntroductionApi;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.MemberIntroductionCreateEvent;

public final class MemberIntroductionClient implements Closeable {
    private final Context context;
    private final MemberIntroductionApi apiClient;

    public MemberIntroductionClient(Context context) {
        this.context = context;
        this.apiClient = MemberIntroductionApi.create(context);
    }

    @Override
    public final void close() throws IOException {
        this.apiClient.close();
    }

    public final boolean introduceMember(String screenName, String introFrom, String introTo) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The create event is sent only after the API reports success, and it carries the screen
        // name along with the context.
        boolean ok = this.apiClient.sendIntroduction(screenName, introFrom, introTo);
        if (ok) {
            MemberIntroductionCreateEvent.send(this.context, screenName);
        }
        return ok;
    }

    public final boolean tryIntroduceMember(String myId, String introTo) {
        try {
            // Only a true result sends the deletion notice and returns true; a false from the API
            // and every caught error both end in false, so callers cannot tell them apart.
            if (this.apiClient.checkIntroducer(myId, introTo)) {
                MemberIntroductionNotifier.sendIntroductionDeleted(this.context, myId, introTo);
                return true;
            }
        } catch (MixiApiRequestException e) {
            Log.e("MixiMemberIntroductionClient", "request error", e);
        } catch (MixiApiServerException e) {
            Log.e("MixiMemberIntroductionClient", "server error", e);
        } catch (MixiApiResponseException e) {
            Log.e("MixiMemberIntroductionClient", "invalid response", e);
        } catch (MixiApiNetworkException | MixiApiInvalidRefreshTokenException e) {} //pass
        return false;
    }

    public final MemberIntroductionApi.IntroductionPage findMemberIntroductions(int page, int perPage, String status) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // page, perPage and status go to the API unchanged; no range check is done here.
        return this.apiClient.getIntroductionPage(page, perPage, status);
    }
}
