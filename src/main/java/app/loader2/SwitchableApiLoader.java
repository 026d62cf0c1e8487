/*
 * One loader class covers two API requests, both keyed by the same string argument: fetching a
 * profile background image or deleting a member introduction. The constructor chosen fixes mode.
 * createClient then builds the matching client, and fetch casts the Closeable to that same client
 * type, so the two switches must stay in step.
 */
package app.loader2;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import jp.oblato.android.client.ProfileBackgroundClient;
import jp.oblato.api.client.MemberIntroductionApi;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import app.api.loader.ApiRequestLoader;

public final class SwitchableApiLoader extends ApiRequestLoader {
    public final int mode;
    private final String argument;

    /**
     * The two constructors differ only in parameter order. This one, taking context, argument and
     * then bundle, selects mode 1, the introduction deletion.
     */
    public SwitchableApiLoader(Context context, String argument, Bundle bundle) {
        super(context, bundle);
        this.mode = 1;
        this.argument = argument;
    }

    /**
     * This order, taking context, bundle and then argument, selects mode 0, the profile background
     * image fetch.
     */
    public SwitchableApiLoader(Context context, Bundle bundle, String argument) {
        super(context, bundle);
        this.mode = 0;
        this.argument = argument;
    }

    @Override
    public final Object fetch(Closeable closeable) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        switch (mode) {
            case 0: return ((ProfileBackgroundClient) closeable).getProfileBackgroundImage(argument);
            default: return ((MemberIntroductionApi) closeable).deleteIntroduction(argument);
        }
    }

    @Override
    public final Closeable createClient() {
        switch (mode) {
            case 0: return ProfileBackgroundClient.create(getContext());
            default: return MemberIntroductionApi.create(getContext());
        }
    }
}
