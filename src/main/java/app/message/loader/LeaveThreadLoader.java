/*
 * Asks the message API to remove the user from one thread and returns the resulting
 * MixiLeaveThread, or null when the request fails with one of the caught exceptions, which are
 * only logged. A MessageClient is created for each load and closed in the finally block whether or
 * not the call succeeds.
 */
package app.message.loader;

import android.content.Context;
import android.util.Log;

import app.api.loader.BaseLoader;
import fileutil.IoUtils;
import jp.oblato.android.client.MessageClient;
import jp.oblato.api.entity.message.MixiLeaveThread;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

public final class LeaveThreadLoader extends BaseLoader {
    private final String threadId;

    public LeaveThreadLoader(Context context, String threadId) {
        super(context);
        this.threadId = threadId;
    }

    @Override
    public final Object loadInBackground() {
        MessageClient messageClient = null;
        MixiLeaveThread mixiLeaveThread = null;
        try {
            try {
                messageClient = new MessageClient(getContext());
                // mixiLeaveThread stays null if the constructor or this call throws, so callers
                // must read a null result as a failure.
                mixiLeaveThread = messageClient.leaveThread(threadId);
            } catch (JSONException
                    | MixiApiResponseException | MixiApiServerException | MixiApiInvalidRefreshTokenException
                    | MixiApiNetworkException e) {
                Log.e("h", e.toString(), e);
            }
        } finally {
            IoUtils.close(messageClient);
        }
        return mixiLeaveThread;
    }
}
