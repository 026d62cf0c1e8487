/*
 * Forwards every call to the injected MyselfProvider, so helpers in the same scope see the same
 * cached person and profile. The getter pairs make identical provider calls and declare no
 * exceptions. fetchMyself, loadMyself and refresh work synchronously and let the declared API
 * exceptions reach the caller. Calling loadMyself first, off the UI thread, lets later getter
 * calls return the loaded values.
 */
package jp.oblato.android.myself;

import javax.inject.Inject;

import app.myself.MyselfProvider;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

/**
 * ログインユーザ (myself) の情報を取得するヘルパ。
 * 値はコンテキストスコープの {@link MyselfProvider} が保持し、同じ画面の注入先とキャッシュを共有する。
 */
public class MyselfHelper {

    public static final String TAG = MyselfHelper.class.getSimpleName();

    private final MyselfProvider mProvider;

    @Inject
    public MyselfHelper(final MyselfProvider provider) {
        // The provider is the only state here; this class keeps no cache of its own.
        mProvider = provider;
    }

    /**
     * myselfを返す。未取得ならnullを返し、裏で取得を始める。
     */
    public final MixiPerson getMyself() {
        return mProvider.getPerson();
    }

    /**
     * {@link #getMyself()} と同じ。
     */
    public final MixiPerson getPerson() {
        return mProvider.getPerson();
    }

    /**
     * myselfのプロフィールを返す。未取得ならnullを返し、裏で取得を始める。
     */
    public final MixiPersonProfile getMyselfProfile() {
        return mProvider.getProfile();
    }

    /**
     * {@link #getMyselfProfile()} と同じ。
     */
    public final MixiPersonProfile getProfile() {
        return mProvider.getProfile();
    }

    /**
     * myselfを同期的に取得する。キャッシュがあればそれを返す。UIスレッドから呼ばないこと。
     */
    public final MixiPerson fetchMyself() throws MixiApiAccountNotFoundException,
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // None of the six declared API exceptions is caught here; each passes to the caller
        // unchanged.
        return mProvider.fetchPerson();
    }

    /**
     * myselfを同期的に読み込み、以後 getMyself/getMyselfProfile で返せるようにする。
     */
    public final void loadMyself() throws MixiApiAccountNotFoundException,
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // getOrFetchProfile returns a cached profile or fetches one, and storing it through
        // setProfile is what lets later getMyselfProfile calls return it.
        mProvider.setProfile(mProvider.getOrFetchProfile());
    }

    /**
     * サーバーから取得し直してキャッシュを更新する。
     */
    public final void refresh() throws MixiApiAccountNotFoundException,
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Unlike loadMyself, this asks the provider to refresh even when a profile is already
        // cached.
        mProvider.refreshProfile();
    }
}
