/*
 * Fetches the friends' latest updates for the widget over a MixiUpdatesApiClient on a connection
 * from MixiApiConnectionFactory. The reply is limited to the widget's entry count, and close
 * errors are ignored.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

import jp.oblato.api.client.MixiUpdatesApiClient;
import jp.oblato.api.core.MixiApiConnectionFactory;
import jp.oblato.api.entity.MixiActivity;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * The updates widget's client for the friends' latest updates.
 */
public final class UpdatesClient implements Closeable {
    /** The widget shows five entries. */
    private static final int WIDGET_ENTRY_COUNT = 5;

    private final MixiUpdatesApiClient updatesClient;

    public UpdatesClient(Context context) throws MixiApiAccountNotFoundException {
        // Throws MixiApiAccountNotFoundException when the connection can't be made for lack of an
        // account.
        this.updatesClient = new MixiUpdatesApiClient(MixiApiConnectionFactory.create(context));
    }

    /**
     * マイミクの新着情報を取得します。
     *
     * @return 新着情報. 新しい順
     */
    public final ArrayList<MixiActivity> getFriendUpdates() throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        final MixiUpdatesApiClient.RequestOptions options = new MixiUpdatesApiClient.RequestOptions();
        // Only count is set on the options; the other options keep their defaults.
        options.count = WIDGET_ENTRY_COUNT;
        // "@me" and "@friends" are passed as the user and group selectors, so the reply holds at
        // most five friend updates.
        return this.updatesClient.getUpdates("@me", "@friends", options);
    }

    @Override
    public final void close() {
        try {
            // The IOException from closing is swallowed, so close declares none.
            this.updatesClient.close();
        } catch (IOException e) {
            // 閉じられなくても続行する
        }
    }
}
