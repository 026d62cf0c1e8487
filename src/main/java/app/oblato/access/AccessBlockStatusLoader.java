/*
 * Loads an account's access-block status in the background through AccessBlockClient, returning
 * the status object or null. A null account id skips the request entirely. Any of the listed API
 * exceptions is logged and also yields null, so a null result does not tell a failed request apart
 * from a missing id. isBlocked() reduces a loaded status to one flag, and the optional extras
 * Bundle is carried along for the caller.
 */
package app.oblato.access;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.api.loader.BaseLoader;

import jp.oblato.android.client.AccessBlockClient;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * アカウントIDを基にブロック状態を取得します。
 *
 */
public final class AccessBlockStatusLoader extends BaseLoader {

    private final String accountId;

    /**
     * Set only by the three-argument constructor and left null when the loader is built from a
     * FragmentActivity.
     */
    private Bundle extras;

    /**
     * コンストラクタ
     *
     * @param fragment 呼び出し元
     * @param accountId アカウントID
     */
    public AccessBlockStatusLoader(FragmentActivity fragment, String accountId) {
        super(fragment);
        this.accountId = accountId;
    }

    public AccessBlockStatusLoader(Context context, String accountId, Bundle extras) {
        super(context);
        this.accountId = accountId;
        this.extras = extras;
    }

    /**
     * ブロック状態を判定します。
     *
     * @param accessBlockStatus {@link MixiAccessBlockStatus}
     * @return {@code true}の場合はブロック
     */
    public static boolean isBlocked(MixiAccessBlockStatus accessBlockStatus) {
        // Either block is enough; for example, a status blocked by support but not by the owner
        // still returns true.
        return accessBlockStatus.isBlockedBySupport() || accessBlockStatus.isBlockedByOwner();
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public Object loadInBackground() {
        Object result = null;

        try {
            if (accountId != null) {
                // try-with-resources closes the client after its single request, even when that
                // request throws.
                try (AccessBlockClient client = AccessBlockClient.create(getContext())) {
                    result = client.getAccessBlockStatus(accountId);
                }
            }
        } catch (MixiApiAccountNotFoundException
                 | MixiApiNetworkException
                 | MixiApiInvalidRefreshTokenException
                 | MixiApiServerException
                 | MixiApiResponseException
                 | MixiApiRequestException e) {
            Log.e("a", e.toString(), e);
        }

        return result;
    }
}
