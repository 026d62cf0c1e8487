/*
 * Reads, checks and removes the JSON kept under the "myself" key of the injected
 * SharedPreferences, and parses it into a MixiPerson through MyselfJsonParser. As a preference
 * change listener, it calls onChanged on each MyselfChangeListener in its set when that key
 * changes. MyselfProvider reads it as the older source when MyselfProfileStore holds nothing.
 */
package app.myself;

import android.content.SharedPreferences;

import app.compare.ObjectUtils;
import preferences.PreferencesProvider;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.util.HashSet;

import javax.inject.Inject;

import jp.oblato.entity.MixiPerson;

/**
 * Myselfをプリファレンスに保存するクラス
 * @deprecated {@link MyselfProfileStore}を利用すること
 */
@Deprecated
class MyselfPreferenceStore implements SharedPreferences.OnSharedPreferenceChangeListener {

  private final SharedPreferences preferences;
  private final MyselfJsonParser jsonParser;
  /**
   * Iterated under this store's lock when the "myself" key changes; null entries are skipped.
   */
  private final HashSet<MyselfChangeListener> listeners = new HashSet<>();

  @Inject
  public MyselfPreferenceStore(final PreferencesProvider preferencesProvider,
                               final MyselfJsonParser jsonParser) {
    this.preferences = preferencesProvider.get();
    this.jsonParser = jsonParser;
  }

  /**
   * プリファレンスからmyselfを消去する。
   * Clears myself from the preference.
   */
  public final void clear() {
    // apply() updates the in-memory preferences at once and writes to disk in the background.
    preferences.edit().remove("myself").apply();
  }

  /**
   * プリファレンスからmyselfを同期的に読み出す。
   * Loads myself from the preference synchronously.
   * @return プリファレンスに保持されたMyselfのデータ。
   * Myselfのデータが無いか、プリファレンスが壊れている場合は<code>null</code>。
   * @throws MalformedJsonException Myselfのデータが壊れている場合。
   */
  public final MixiPerson load() throws MalformedJsonException {
    // A missing key gives null, which is passed to the parser; Gson returns null for null input,
    // so load returns null.
    String myself = preferences.getString("myself", null);
    MixiPerson result;
    try {
      result = jsonParser.parse(myself);
    } catch (JsonSyntaxException e) {
      result = null;
    }
    return result;
  }

  /**
   * Myselfのデータが保持されているかを判定する。
   * Checks if myself data are stored.
   * @return Myselfのデータが保持されている場合は<code>true</code>
   */
  public final boolean exists() {
    return preferences.contains("myself");
  }

  @Override
  public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
      final String key) {
    // equalsNullSafe accepts a null key without throwing; only the "myself" key leads to
    // notification.
    if (ObjectUtils.equalsNullSafe(key, "myself")) {
      synchronized (this) {
        for (final MyselfChangeListener listener : this.listeners) {
          if (null != listener) {
            listener.onChanged();
          }
        }
      }
    }
  }

  /**
   * MyselfChangeListener
   */
  interface MyselfChangeListener {

    /**
     * Myselfの変更が通知されると呼ばれる。
     * Called when the change of myself is notified.
     */
    void onChanged();
  }
}
