package app.inject;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 共有用マップ
 *
 */
public class ConcurrentStringMap {

	/**
	 * Shared across threads; AppRoboModule binds this class as a singleton.
	 */
	private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

	/**
	 * Value stored under the null key.
	 */
	@Nullable
	private volatile String defaultValue;

	/**
	 * デフォルト取得
	 *
	 * @return デフォルトの値
	 */
	@Nullable
	public final String getDefault() {
		return defaultValue;
	}

	/**
	 * 設定
	 *
	 * @param key
	 * @param value
	 */
	public final void put(@Nullable String key, @Nullable String value) {
		if (key == null) {
			defaultValue = value;
		} else if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}
}
