/*
 * Loads the stamps available in one thread from the message API and keeps the last delivered
 * result, so a restarted loader can show it at once. deliverResult records each result, and
 * onStartLoading re-delivers it and reloads only when nothing is held or the content-changed flag
 * is set. onReset drops the held result.
 */
package app.message.loader;

import android.content.Context;
import android.util.Log;

import app.api.loader.BaseLoader;
import fileutil.IoUtils;
import jp.oblato.android.client.MessageClient;
import jp.oblato.api.entity.message.MixiFindStamps;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

public final class StampsLoader extends BaseLoader {
  private final String threadId;
  private MixiFindStamps stamps;

  public StampsLoader(Context context, String threadId) {
    super(context);
    this.threadId = threadId;
  }

  @Override
  public final void deliverResult(Object result) {
    // Storing the result before passing it on means a null result from a failed load also clears
    // the held value, so the next start forces a fresh load.
    this.stamps = (MixiFindStamps) result;
    super.deliverResult(result);
  }

  @Override
  public final Object loadInBackground() {
    MessageClient messageClient = null;
    MixiFindStamps stamps = null;
    try {
      try {
        messageClient = new MessageClient(getContext());
        stamps = messageClient.findStamps(threadId);
      } catch (JSONException
          | MixiApiResponseException | MixiApiServerException | MixiApiInvalidRefreshTokenException
          | MixiApiNetworkException exception) {
        Log.e("d", exception.toString(), exception);
      }
    } finally {
      IoUtils.close(messageClient);
    }
    return stamps;
  }

  @Override
  protected final void onStartLoading() {
    if (this.stamps != null) {
      this.stamps = this.stamps;
      super.deliverResult(this.stamps);
    }
    // takeContentChanged also clears the flag, so one content change triggers one reload.
    if (this.stamps == null || this.takeContentChanged()) {
      this.forceLoad();
    }
  }

  @Override
  protected final void onReset() {
    this.stamps = null;
  }
}
