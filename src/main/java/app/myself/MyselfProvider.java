/*
 * Supplies the logged-in user's profile from three layers in order: the in-memory cachedProfile,
 * the JSON in MyselfProfileStore (older MyselfPreferenceStore data is copied into it), and a
 * network fetch of "@me". getProfile and getPerson read only the stores; when nothing is stored,
 * they start a background MyselfRefreshTask and return null. getOrFetchProfile and fetchPerson
 * block and fetch when the stores are empty. refreshProfile always fetches, updates both cached
 * fields, saves the result and sends a PersistentMyselfDataChangeEvent.
 */
package app.myself;

import userevent.PersistentMyselfDataChangeEvent;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.ObjectStreamException;

import javax.inject.Inject;

import app.debug.DebuggableChecker;
import jp.oblato.api.client.PersonProfileApiClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

import roboguice.inject.ContextSingleton;

/**
 * ログインユーザのデータを提供する
 */
@ContextSingleton
public class MyselfProvider {

  private final Context context;
  private final MyselfPreferenceStore preferenceStore;
  private final ContextHolder contextHolder;
  private final DebuggableChecker authChecker;
  private final MyselfProfileStore profileStore;
  /**
   * Derived from cachedProfile: it is set lazily in getPerson, or together with cachedProfile in
   * setProfile.
   */
  private MixiPerson cachedPerson;
  private MixiPersonProfile cachedProfile;

  @Inject
  public MyselfProvider(
      final Context context,
      final MyselfPreferenceStore preferenceStore,
      final ContextHolder contextHolder,
      final DebuggableChecker authChecker,
      final MyselfProfileStore profileStore
  ) {
    this.context = context;
    this.preferenceStore = preferenceStore;
    this.contextHolder = contextHolder;
    this.authChecker = authChecker;
    this.profileStore = profileStore;
  }

  /**
   * myselfから情報を取得する。
   * myselfがキャッシュされていなければnullを返してfetchを行う。
   * @return myselfに該当するユーザの情報。myselfが未取得の場合はnull。
   * @deprecated {@link #getProfile()}を利用すること
   */
  @Deprecated
  public final synchronized MixiPerson getPerson() {
    // profileが取得できていれば、それと対応するpersonを返す
    if (this.cachedPerson == null && getProfile() != null) {
      // Derived once and then kept; setProfile (and refreshProfile through it) replaces it.
      this.cachedPerson = getProfile().toMixiPerson();
    }
    return this.cachedPerson;
  }

  /**
   * myselfから情報を取得する。
   * myselfがキャッシュされていなければ同期的にfetchを行う。
   * @return myselfに該当するユーザの情報。
   * @throws MixiApiInvalidRefreshTokenException
   * @throws MixiApiNetworkException
   * @throws MixiApiRequestException
   * @throws MixiApiResponseException
   * @throws MixiApiServerException
   * @deprecated {@link #getOrFetchProfile()}を利用すること
   */
  @Deprecated
  public final MixiPerson fetchPerson() throws MixiApiInvalidRefreshTokenException,
      MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException,
      MixiApiServerException {
    // キャッシュされたProfileが存在すれば、それと対応するpersonを返す
    MixiPersonProfile profile = loadCachedProfile();
    // A stored profile takes priority, so the network is used only when both stores are empty.
    // Unlike refreshProfile, this method leaves cachedProfile and cachedPerson untouched.
    MixiPerson person = profile != null ? profile.toMixiPerson() : null;
    if (person != null) {
      return person;
    }
    // キャッシュファイルに存在しない場合はMyself取得する
    profile = fetchProfile();
    // Saving before returning lets the next loadCachedProfile read the profile from the store.
    profileStore.save(profile);
    return profile.toMixiPerson();
  }

  /**
   * myselfのプロフィール情報を取得する。
   * myselfがキャッシュされていなければnullを返してfetchを行う。
   * @return myselfに該当するユーザの情報。myselfが未取得の場合はnull。
   */
  public final synchronized MixiPersonProfile getProfile() {
    // While nothing is stored, each call re-runs loadCachedProfile and starts another refresh
    // thread. Once a refresh finishes, setProfile fills the cache and later calls return it.
    if (this.cachedProfile == null) {
      this.cachedProfile = loadCachedProfile();
    }
    return this.cachedProfile;
  }

  protected final MixiPersonProfile fetchProfile()
      throws MixiApiInvalidRefreshTokenException,
      MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException,
      MixiApiServerException {
    // UIスレッドでフェッチしないようにする
    if (authChecker.isDebuggable()) {
      Thread currentThread = Thread.currentThread();
      if (Looper.getMainLooper().getThread() == currentThread) {
        final String msg =
            "You're trying to query the myself value over the network, which may " +
                "take a lot of time, in the main thread ; this should be done on a background" +
                " thread";
        throw new IllegalStateException(msg);
      }
    }
    // コンテキストを保持しておき、毎回完全に新しくAPIリクエストインスタンスを生成してリクエストを行う
    final MixiApiClient mixiApiClient = MixiApiClientFactory.createDefault(contextHolder.context);
    // try-with-resources closes the client after the single request, even when getProfile throws.
    try (PersonProfileApiClient client = new PersonProfileApiClient(mixiApiClient)) {
      return client.getProfile("@me");
    }
  }

  /**
   * myselfのプロフィール情報を同期的に取得する。
   * myselfのプロフィール情報 が保持されていなければfetchProfileする。
   * @return myselfに該当するユーザの情報。myselfが未取得の場合はnull。
   * @throws MixiApiInvalidRefreshTokenException
   * @throws MixiApiNetworkException
   * @throws MixiApiRequestException
   * @throws MixiApiResponseException
   * @throws MixiApiServerException
   */
  public final MixiPersonProfile getOrFetchProfile()
      throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
      MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
    MixiPersonProfile profile = loadCachedProfile();
    if (profile != null) {
      return profile;
    }
    profile = fetchProfile();
    // Unlike refreshProfile, the fetched profile is saved but not put into cachedProfile.
    profileStore.save(profile);
    return profile;
  }

  /**
   * Mode passed to MyselfRefreshTask; its run method handles 0 in its first case.
   */
  public static final int DEFAULT_STATE = 0;

  /**
   * キャッシュからprofileを読み込む
   * @return myself情報
   */
  public final MixiPersonProfile loadCachedProfile() {
    MixiPersonProfile profile = null;
    // Lookup order is the new store, then the old one. A hit in the old store is saved to the new
    // one, so later loads find it there.
    try {
      // Profileが存在すれば、それをキャッシュ
      profile = profileStore.load();
      if (profile != null) {
        return profile;
      }
    } catch (JsonParseException e) {
      // 中身不正の場合はクリアしておく
      profileStore.clear();
    }
    // 旧キャッシュがあれば読み出す
    if (preferenceStore.exists()) {
      try {
        MixiPerson person = preferenceStore.load();
        profile = person != null ? new MixiPersonProfile(person) : null;
      } catch (IOException e) {
        // 中身不正の場合はクリアしておく
        if (e instanceof ObjectStreamException) {
          preferenceStore.clear();
        }
      }
    }
    // 見つかった場合は新しいキャッシュに移行
    if (profile != null) {
      profileStore.save(profile);
      return profile;
    }
    // 見つからなければスレッドを立ててもっかい読み込み。
    Thread refreshTaskThread = new Thread(new MyselfRefreshTask(this, DEFAULT_STATE));
    refreshTaskThread.start();
    return null;
  }

  /**
   * プロファイルを指定する
   * 立て続けに複数のアクションを行う場合に利用する
   */
  public final synchronized void setProfile(MixiPersonProfile profile) {
    // profile must not be null, because toMixiPerson is called on it. Both fields change under one
    // lock, so getPerson sees a matching pair.
    cachedProfile = profile;
    cachedPerson = profile.toMixiPerson();
  }

  public final void refreshProfile()
      throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
      MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
    // The assignment only happens after a successful fetch, so on an exception the previous value
    // stays. cachedPerson follows the new profile.
    setProfile(fetchProfile());
    // Saved after the caches are set, so the store and cachedProfile hold the same profile when
    // the event is sent.
    profileStore.save(cachedProfile);
    // PersonのPersist
    PersistentMyselfDataChangeEvent.send(context, this.cachedProfile);
  }
}
