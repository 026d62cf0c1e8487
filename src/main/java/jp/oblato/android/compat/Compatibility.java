/*
 * Wraps platform calls whose availability differs by OS version or device model. Static
 * initializers look up methods or classes by reflection once at class load and leave the field
 * null if the lookup fails. Each wrapper then checks that field to choose between the reflective
 * call and an older fallback. scrollToTop animates a list back to row zero with a Scroller stepped
 * on the view's message queue, and the other helpers cover cache directories, cursor queries,
 * hardware layers and bitmap byte size.
 */
package jp.oblato.android.compat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 端末や OS バージョンの違いを吸収するためのユーティリティです。
 */
public final class Compatibility {

    public static void scrollToTop(final ListView listView) {
        // An empty list has nothing to scroll, and the task reads the first child, so it returns
        // early.
        if (listView.getCount() == 0) {
            return;
        }
        listView.post(new ScrollTask(listView, 0));
    }

    /**
     * Animates in a virtual coordinate where each row is 100 units, so a partly scrolled row gives
     * a fractional position whatever its pixel height.
     */
    static class ScrollTask implements Runnable {

        private ListView listView;

        private Scroller scroller;

        private int scrollOffset;

        public ScrollTask(ListView listView, int offset) {
            this.listView = listView;
            this.scrollOffset = 0;
            this.scroller = new Scroller(this.listView.getContext(),
                    new DecelerateInterpolator());
            int first = this.listView.getFirstVisiblePosition();
            int topPos = 0;
            View top = this.listView.getChildAt(0);
            if (top != null) {
                int t = top.getTop();
                int h = top.getHeight();
                // Guards the division against a zero-height child, in which case topPos stays 0.
                if (h != 0) {
                    // Turns the top child's offset into hundredths of its height, e.g. top -30
                    // with height 120 gives topPos 25.
                    topPos = -(t * 100 / h);
                }
            }
            // With first row 3 and topPos 25, startY is 325.
            int startY = first * 100 + topPos;
            // This equals minus startY, so the scroll ends at 0; in the example it is -325.
            int endY = (0 - first) * 100 - topPos;
            scroller.startScroll(0, startY, 0, endY);

        }

        @Override
        public void run() {
            // computeScrollOffset returns false once the animation has finished, which ends the
            // repost loop.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                View top = listView.getChildAt(0);
                if (top != null) {
                    // Splits y back into a row index (y / 100) and a pixel offset scaled by the
                    // current top child's height, e.g. y 250 with height 120 gives row 2 and
                    // offset -60.
                    float f = (y % 100) * top.getHeight() / 100.0f;
                    listView.setSelectionFromTop(y / 100,
                            (int) -f + scrollOffset);
                    // Reposts itself for the next step. If the list has no child, the loop stops
                    // before the animation ends.
                    listView.post(this);
                }
            }
        }
    }

    static final String[] modelList = {
            "IS04",
            "T-01C",
    };

    /**
     * Scans the whole list without breaking and returns true if any entry equals Build.MODEL
     * exactly, with case counting.
     */
    public static boolean isSpecialModel() {
        boolean result = false;
        for (String model : Compatibility.modelList) {
            if (model.equals(Build.MODEL)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True on API 11 and above, or on the one named model whatever its version.
     */
    public static boolean isHardwareAccelerationSupported() {
        return Build.VERSION.SDK_INT >= 11
                || "SC-02C".equals(Build.MODEL);
    }

    private static Method getExternalCacheDirMethod;
    static {
        try {
            getExternalCacheDirMethod = Context.class.getMethod("getExternalCacheDir");
        } catch (SecurityException | NoSuchMethodException e) {
            // do nothing.
        }
    }
    private static File getCacheDirReflective(Context context) {
        try {
            // Invoking a null Method would throw NullPointerException, so getCacheDir calls this
            // only when the lookup succeeded.
            return (File) getExternalCacheDirMethod.invoke(context);
        } catch (IllegalArgumentException e) {
            Log.e("Context.getExternalCacheDir", "IllegalArgumentException", e);
        } catch (IllegalAccessException e) {
            Log.e("Context.getExternalCacheDir", "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            // Exceptions thrown by getExternalCacheDir itself are rethrown unchecked, while access
            // problems are only logged and give null.
            throw new RuntimeException(e);
        }
        return null;
    }
    public static File getCacheDir(Context context) {
        File path;
        // When getExternalCacheDir exists, its result is returned as is and may be null. Otherwise
        // the path is built by hand on mounted external storage.
        if (getExternalCacheDirMethod != null) {
            path = getCacheDirReflective(context);
        } else {
            // /sdcard/Android/data/<package.name>/cache
            path = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache");
                // Gives null if the directory is missing and cannot be created, so callers must
                // handle null on both branches.
                if (!path.exists() && !path.mkdirs()) {
                    path = null;
                }
            }
        }
        return path;
    }

    private static Class<?> cursorLoaderClass;
    private static Method loadInBackgroundMethod;
    static {
        try {
            // Present only when the support library CursorLoader is on the classpath; otherwise
            // query falls back to managedQuery.
            cursorLoaderClass = Class.forName("android.support.v4.content.CursorLoader");
            loadInBackgroundMethod = cursorLoaderClass.getMethod("loadInBackground");
        } catch (ClassNotFoundException | SecurityException | NoSuchMethodException e) {
            // do nothing
        }
    }
    public static Cursor query(Activity activity, Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        Cursor cursor;
        if (cursorLoaderClass == null) {
            cursor = activity.managedQuery(uri, projection, where, whereArgs, sortOrder);
        } else {
            // CursorLoader をリフレクション経由で生成して読み込む
            Constructor<?> constructor;
            try {
                // The constructor is looked up again on every call, and every reflective failure
                // in this branch is logged and rethrown as RuntimeException.
                constructor = cursorLoaderClass.getConstructor(Context.class,
                        Uri.class, String[].class, String.class, String[].class,
                        String.class);
            } catch (SecurityException e) {
                Log.e("Compatibility","CursorLoader exists but cannot construct CursorLoader instance.", e);
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                Log.e("Compatibility", "CursorLoader exists but cannot construct CursorLoader instance.", e);
                throw new RuntimeException(e);
            }
            try {
                Object c = constructor.newInstance(activity, uri, projection, where, whereArgs, sortOrder);
                // Calls loadInBackground directly, so the query runs on the calling thread.
                cursor = (Cursor) loadInBackgroundMethod.invoke(c);
            } catch (IllegalArgumentException e) {
                Log.e("Compatibility", "unexpected error", e);
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                Log.e("Compatibility", "unexpected error", e);
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                Log.e("Compatibility", "unexpected error", e);
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Log.e("Compatibility", "unexpected error", e);
                throw new RuntimeException(e);
            }
        }
        return cursor;
    }


    /**
     * 並び替えに使うカラム名を返します。
     */
    public static String getSortKeyColumn() {
        return "sort_key";
    }

    private static Method isHardwareAcceleratedMethod;
    private static Method setLayerTypeMethod;
    private static Method canvasIsHardwareAcceleratedMethod;

    static {
        try {
            // One try covers all three lookups, so a failure leaves that field and the later ones
            // null while earlier ones stay set.
            isHardwareAcceleratedMethod = View.class.getMethod("isHardwareAccelerated");
            setLayerTypeMethod = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
            canvasIsHardwareAcceleratedMethod = Canvas.class.getMethod("isHardwareAccelerated");
        } catch (SecurityException | NoSuchMethodException e) {
            // do nothing
        }
    }

    public static void enableHardwareLayer(View view) {
        // Needs both API 11 or higher and a found setLayerType; otherwise the view is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && setLayerTypeMethod != null) {
            try {
                setLayerTypeMethod.invoke(view, View.LAYER_TYPE_HARDWARE, null);
            } catch (IllegalArgumentException e) {
                Log.e("Context.getExternalCacheDir", "IllegalArgumentException", e);
            } catch (IllegalAccessException e) {
                Log.e("Context.getExternalCacheDir", "IllegalAccessException", e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static int getBitmapSize(Bitmap bitmap) {
        // Null counts as 0 bytes. From HONEYCOMB_MR2 (API 13) getByteCount is used, and before
        // that row bytes times height, e.g. a 100x50 ARGB_8888 bitmap usually has 400 row bytes,
        // giving 20000.
        return bitmap == null ? 0 : Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? bitmap.getByteCount() : bitmap.getRowBytes()
                * bitmap.getHeight();
    }

}
