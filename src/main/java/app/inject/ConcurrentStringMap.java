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
	 * デフォルト取得
	 *
	 * @return デフォルトの値
	 */
	@Nullable
	public final String getDefault() {
		return values.get(null);
	}

	/**
	 * 設定
	 *
	 * @param key
	 * @param value
	 */
	public final void put(@Nullable String key, @Nullable String value) {
		values.put(key, value);
	}
}
