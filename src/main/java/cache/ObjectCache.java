package cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文字列に直列化したオブジェクトをキャッシュディレクトリにキーごとのファイルとして保存するキャッシュ。
 * 保存のたびに合計サイズが上限を超えていれば、更新日時の古いファイルから削除する。
 *
 * @param <T> 保存する値の型
 */
public abstract class ObjectCache<T> {

    private static final String TAG = "ObjectCache";

    private final File mDirectory;

    private final int mMaxSize;

    /**
     * @param context コンテキスト
     * @param maxSize 合計サイズの上限 (バイト)。0 以下なら削除しない
     * @param name    キャッシュ名 (ディレクトリ名)
     */
    protected ObjectCache(Context context, int maxSize, String name) {
        mDirectory = new File(new File(context.getCacheDir(), "objectcache"), name);
        mMaxSize = maxSize;
    }

    /**
     * 保存された文字列から値を復元する。
     */
    protected abstract T deserialize(String json);

    /**
     * 値を保存用の文字列にする。null を返すと何も保存しない。
     */
    protected abstract String serialize(T value);

    /**
     * キーの値を返す。無いか読めない場合は null。
     */
    public final T get(String key) {
        return load(key);
    }

    /**
     * キーのファイルを読み、値に戻す。
     */
    protected final synchronized T load(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return deserialize(read(file));
        } catch (IOException | RuntimeException e) {
            // A broken entry is dropped, so the next load starts clean.
            Log.w(TAG, "failed to load " + file, e);
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            return null;
        }
    }

    /**
     * 値をキーのファイルに書く。
     */
    public final synchronized void save(T value, String key) {
        if (key == null || value == null) {
            return;
        }
        String text = serialize(value);
        if (text == null) {
            return;
        }
        if (!mDirectory.isDirectory() && !mDirectory.mkdirs()) {
            Log.w(TAG, "cannot create " + mDirectory);
            return;
        }
        File file = fileOf(key);
        File tmp = new File(mDirectory, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "failed to save " + file, e);
            //noinspection ResultOfMethodCallIgnored
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            //noinspection ResultOfMethodCallIgnored
            tmp.delete();
            return;
        }
        trim(file);
    }

    /**
     * キャッシュをすべて削除する。
     */
    public final synchronized void clear() {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    private void trim(File keep) {
        if (mMaxSize <= 0) {
            return;
        }
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (total <= mMaxSize) {
                break;
            }
            // The entry just written stays even when it alone is over the limit.
            if (file.equals(keep)) {
                continue;
            }
            total -= file.length();
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    private File fileOf(String key) {
        try {
            return new File(mDirectory, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int n = in.read(data, offset, data.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
            return new String(data, 0, offset, StandardCharsets.UTF_8);
        }
    }
}
