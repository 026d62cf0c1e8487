/*
 * Collects Android compatibility helpers that pick a code path by API level, by device model, or
 * by whether a method was found through reflection. The static initializer looks up
 * Context.getExternalCacheDir and CursorLoader.loadInBackground once and stores them in static
 * fields. getExternalCacheDirectory and queryCursor consult those fields and fall back to direct
 * calls, a hand-built path or managedQuery.
 */
package app.compat;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.loader.content.CursorLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.oblato.android.app.photo.PhotoCreateAlbumActivity;

public class StorageCompat {
    /** ローダ生成時に読まれるモード値 (値そのものは使われない) */
    public static final int MODE = 0;

    /**
     * Set once by the static initializer and null if the lookup failed, which sends
     * getExternalCacheDirectory straight to its API-level fallbacks.
     */
    private static Method getExternalCacheDirMethod;
    private static Method loadInBackgroundMethod;
    /**
     * queryCursor takes the managedQuery path only when this is null.
     */
    private static Class<?> cursorLoaderClass;

    static {
        try {
            getExternalCacheDirMethod = Context.class.getMethod("getExternalCacheDir");
        } catch (SecurityException | NoSuchMethodException e) {
            // Ignore
        }
        try {
            cursorLoaderClass = CursorLoader.class;
            loadInBackgroundMethod = cursorLoaderClass.getMethod("loadInBackground");
        } catch (SecurityException | NoSuchMethodException e) {
            // Ignore
        }
        try {
            View.class.getMethod("isHardwareAccelerated");
            View.class.getMethod("setLayerType", int.class, Paint.class);
            Canvas.class.getMethod("isHardwareAccelerated");
        } catch (SecurityException | NoSuchMethodException e) {
            // Ignore
        }
    }

    public final static int defaultLevel;

    static {
        defaultLevel = 0;
    }

    /**
     * 外部ストレージ上のキャッシュ用ディレクトリを返す。取得できない場合はnull。
     */
    public static File getExternalCacheDirectory(Context context) {
        // From API 30 on, this returns the app's Pictures folder in external files storage, not a
        // cache folder, and the result can be null when that storage is unavailable.
        if (Build.VERSION.SDK_INT > 29) {
            return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        File extCacheDir = null;
        if (getExternalCacheDirMethod != null) {
            // Reflection failures are only logged, leaving extCacheDir null so the fallbacks below
            // still run.
            try {
                extCacheDir = (File) getExternalCacheDirMethod.invoke(context);
            } catch (IllegalArgumentException e) {
                Log.e("getExternalCacheDir", "IllegalArgumentException", e);
            } catch (IllegalAccessException e) {
                Log.e("getExternalCacheDir", "IllegalAccessException", e);
            } catch (InvocationTargetException e) {
                Log.e("getExternalCacheDir", "InvocationTargetException", e);
            }
            if (extCacheDir != null) {
                return extCacheDir;
            }
        }

        // Only API 29 reaches here, since higher levels returned above.
        if (Build.VERSION.SDK_INT >= 29) return context.getExternalCacheDir();

        String state = Environment.getExternalStorageState();
        // Below API 29 the path is built by hand when storage is mounted; for package a.b it is
        // <external root>/Android/data/a.b/cache.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            extCacheDir = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + context.getPackageName() + "/cache");
            // A missing folder that mkdirs cannot create makes the method return null.
            if (!extCacheDir.exists() && !extCacheDir.mkdirs()) {
                extCacheDir = null;
            }
        }
        return extCacheDir;
    }

    /**
     * isUnsupportedModel compares these with Build.MODEL using exact, case-sensitive equals.
     */
    static final String[] unsupportedModels = {
            "IS04",
            "T-01C",
    };

    /**
     * @return Build.MODEL が対象機種の一覧に含まれる場合に真
     */
    public static boolean isUnsupportedModel() {
        boolean matched = false;
        for (String model : StorageCompat.unsupportedModels) {
            if (model.equals(Build.MODEL)) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * カーソルを取得する。
     * CursorLoaderが利用できる場合はそれを経由し、利用できない場合はmanagedQueryを使う。
     */
    @Deprecated
    public static Cursor queryCursor(PhotoCreateAlbumActivity activity, Uri uri, String[] projection) {
        // Drops rows whose id starts with @, so "@abc" is excluded and "abc@" is kept.
        String selection = "id NOT LIKE '@%'";
        if (cursorLoaderClass == null) {
            return activity.managedQuery(uri, projection, selection, null, null);
        }
        Constructor<?> constructor;
        try {
            // If the six-argument constructor cannot be found, the error is rethrown as a
            // RuntimeException rather than falling back to managedQuery.
            constructor = cursorLoaderClass.getConstructor(
                    new Class[]{Context.class, Uri.class, String[].class, String.class, String[].class, String.class});
        } catch (SecurityException | NoSuchMethodException e) {
            Log.e("Compatibility", "CursorLoader exists but cannot construct CursorLoader instance.", e);
            throw new RuntimeException(e);
        }
        Cursor cursor;
        try {
            // The loader is not started; loadInBackground is invoked directly, so the query runs
            // synchronously on the calling thread.
            Object cursorLoader = constructor.newInstance(activity, uri, projection, selection, null, null);
            cursor = (Cursor) loadInBackgroundMethod.invoke(cursorLoader);
        } catch (IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            Log.e("Compatibility", "unexpected error", e);
            throw new RuntimeException(e);
        }
        return cursor;
    }
}
