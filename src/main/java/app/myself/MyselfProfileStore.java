/*
 * Stores the current user's MixiPersonProfile as JSON under the "myself_profile" key of the
 * default preference file, using the shared Gson from JsonRpcRequestFactory to read and to write.
 * Each call fetches the preferences again from the held context, so nothing is cached here;
 * MyselfProvider owns the in-memory copy.
 */
package app.myself;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Inject;

import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.entity.person.MixiPersonProfile;

import roboguice.inject.ContextSingleton;

/**
 * Profile情報をプリファレンスに保存するクラス
 */
@ContextSingleton
class MyselfProfileStore {

    private static final Gson gson = JsonRpcRequestFactory.gson;

    private final Context context;

    @Inject
    public MyselfProfileStore(final Context context) {
        this.context = context;
    }

    /**
     * プリファレンスからmyselfを消去する。
     * Clears myself from the preference.
     */
    final void clear() {
        MixiPreferenceFiles.getDefaultPreferences(context)
                .edit().remove("myself_profile").apply();
    }

    /**
     * プリファレンスからmyselfを同期的に読み出す。
     * Loads myself from the preference synchronously.
     * @return プリファレンスに保持されたMyselfのデータ。
     * Myselfのデータが無い場合は<code>null</code>。
     */
    final MixiPersonProfile load() {
        String json = MixiPreferenceFiles.getDefaultPreferences(context)
                .getString("myself_profile", null);
        // An absent key yields null. Malformed JSON makes Gson throw, which
        // MyselfProvider.loadCachedProfile catches as JsonParseException and handles by clearing
        // the key.
        return json == null ? null : gson.fromJson(json, MixiPersonProfile.class);
    }


    /**
     * Profile情報を同期的に書き出す。
     *
     * @param profile Profile情報。MixiPersonProfile型とし、gsonでシリアライズする
     */
    final void save(final MixiPersonProfile profile) {
        // A null profile leaves the stored value as it is instead of erasing it.
        if (profile == null) {
            return;
        }
        String json = gson.toJson(profile, MixiPersonProfile.class);
        MixiPreferenceFiles.getDefaultPreferences(context)
                .edit().putString("myself_profile", json).apply();
    }
}
