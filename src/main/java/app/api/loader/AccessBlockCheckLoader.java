/*
 * Runs an optional access-block check and then a feedback request on a loader's background thread,
 * returning a LoaderResult whose Boolean data is false unless the request succeeded. When
 * checkAccessBlock is set and the cached status is missing or blocked, a fresh status is fetched
 * from AccessBlockClient first. A null status (including after a caught API error) or a blocked
 * status ends the load early with false. Otherwise FeedCommentClient.setFeedback is called, and a
 * true result also broadcasts EntityFavoriteChangeEvent. API exceptions are logged and stored in
 * the result rather than thrown, and the caller's extras ride along unchanged.
 */
package app.api.loader;

import userevent.EntityFavoriteChangeEvent;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import fileutil.IoUtils;
import jp.oblato.android.app.accessblock.exception.AccessBlockedException;
import jp.oblato.android.client.AccessBlockClient;
import jp.oblato.api.client.FeedCommentClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import app.oblato.access.AccessBlockStatusLoader;

public final class AccessBlockCheckLoader extends BaseLoader {
    /**
     * Sent both as the setFeedback argument and in the change event, and also gates the
     * access-block check.
     */
    private final boolean checkAccessBlock;
    private final MixiAccessBlockStatus accessBlockStatus;
    private final String accountName;
    private final Bundle extras;
    private final String token;
    private final String userId;

    public AccessBlockCheckLoader(Context context, Bundle extra, MixiAccessBlockStatus accessBlockStatus, String userId, String accountName, String token, boolean checkAccessBlock) {
        super(context);
        this.extras = extra;
        this.accessBlockStatus = accessBlockStatus;
        this.userId = userId;
        this.token = token;
        this.accountName = accountName;
        this.checkAccessBlock = checkAccessBlock;
    }

    @Override
    public final Object loadInBackground() {
        final LoaderResult<Boolean> result = new LoaderResult<>();
        // Extras are attached before any early return, so every result path carries them back to
        // the caller.
        result.setExtras(extras);

        // `&&` binds before `||` here only inside the parentheses: a cached status that is present
        // and not blocked skips the network check entirely, while a null or blocked one is
        // re-verified.
        if (checkAccessBlock && (accessBlockStatus == null || AccessBlockStatusLoader.isBlocked(accessBlockStatus))) {
            AccessBlockClient client = null;
            MixiAccessBlockStatus blockStatus = null;

            try
            {
                // Creation is inside the try so a failure there is caught the same way as a failed
                // status call.
                client = AccessBlockClient.create(getContext());
                blockStatus = client.getAccessBlockStatus(userId);
            } catch (MixiApiRequestException e) {
                Log.e("g", "request error", e);
                result.setException(e);
            } catch (MixiApiServerException e) {
                Log.e("g", "server error", e);
                result.setException(e);
            } catch (MixiApiResponseException e) {
                Log.e("g", "response error", e);
                result.setException(e);
            } catch (MixiApiAccountNotFoundException e) {
                Log.e("g", "account not found", e);
                result.setException(e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                Log.e("g", "request token is invalid", e);
                result.setException(e);
            } catch (MixiApiNetworkException e) {
                Log.e("g", "network error", e);
                result.setException(e);
            } finally {
                // Runs on success and on every caught exception, so the client is always released
                // before the result is inspected.
                IoUtils.closeQuietly(client);
            }

            // Also reached after any caught exception above, because blockStatus is never assigned
            // then; the result carries both false and that exception.
            if (blockStatus == null) {
                // NOTE: 原因不明の時はfalse扱い
                result.setData(false);
                return result;
            } else if (AccessBlockStatusLoader.isBlocked(blockStatus)) {
                // hit
                result.setData(false);
                // ブロック状態を例外として返す
                result.setException(new AccessBlockedException());
                // The feedback request is never sent while blocked.
                return result;
            }

            // 明確にアクセスブロックでない
        }

        {
            // A separate block so this client variable does not clash with the access-block client
            // above.
            FeedCommentClient client = null;
            // Stays false if any exception below is caught, so a failed call reports false.
            boolean ret = false;

            try
            {
                MixiApiClient apiClient = MixiApiClientFactory.createDefault(getContext());
                client = new FeedCommentClient(apiClient);
                ret = client.setFeedback(token, accountName, checkAccessBlock);
            } catch (MixiApiRequestException e) {
                Log.e("g", "request error", e);
                result.setException(e);
            } catch (MixiApiServerException e) {
                Log.e("g", "server error", e);
                result.setException(e);
            } catch (MixiApiResponseException e) {
                Log.e("g", "response error", e);
                result.setException(e);
            } catch (MixiApiAccountNotFoundException e) {
                Log.e("g", "account not found", e);
                result.setException(e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                Log.e("g", "request token is invalid", e);
                result.setException(e);
            } catch (MixiApiNetworkException e) {
                Log.e("g", "network error", e);
                result.setException(e);
            } finally {
                // Closed whether setFeedback returned or threw.
                IoUtils.closeQuietly(client);
            }

            // The event is sent only after a confirmed true from setFeedback, never on failure.
            if (ret) {
                EntityFavoriteChangeEvent.send(getContext(), token, checkAccessBlock);
            }

            // Data is set even when an exception was stored, so callers must check getException as
            // well as the Boolean.
            result.setData(ret);
            return result;
        }
    }
}
