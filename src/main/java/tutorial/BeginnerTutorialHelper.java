/*
 * Marks one beginner tutorial step as not done in the app's default shared preferences, under a
 * key built from the step value.
 */
package tutorial;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import jp.oblato.android.app.register.entity.BeginnerTutorialItems;

/**
 * 初心者向けチュートリアルの各段階の状態を既定のプリファレンスに持つ。
 */
public final class BeginnerTutorialHelper {

    private BeginnerTutorialHelper() {
    }

    /**
     * 段階を未完了にして、次に表示されるようにする。キーは "beginner_tutorial_<段階>_done"。
     */
    public static void prepare(Context context, BeginnerTutorialItems item) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Example: a step of 2 writes false under "beginner_tutorial_2_done"; apply writes to disk
        // in the background.
        preferences.edit().putBoolean("beginner_tutorial_" + item.getStep() + "_done", false).apply();
    }
}
