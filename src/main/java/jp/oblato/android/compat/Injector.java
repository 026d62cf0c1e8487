/*
 * Gives static access to the app's default SharedPreferences by delegating to MixiPreferenceFiles;
 * the private constructor keeps the class from being instantiated.
 */
package jp.oblato.android.compat;

import android.content.Context;
import android.content.SharedPreferences;

import jp.oblato.android.common.entity.MixiPreferenceFiles;

/**
 * 設定 (デフォルトの SharedPreferences) の取得.
 */
public final class Injector {

    private Injector() {
    }

    /**
     * アプリのデフォルトの設定を返す。どの Context から呼んでも同じファイル
     */
    public static SharedPreferences getPreferences(Context context) {
        return MixiPreferenceFiles.getDefaultPreferences(context);
    }
}
