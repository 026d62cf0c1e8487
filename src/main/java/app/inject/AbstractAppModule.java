package app.inject;

import com.google.inject.AbstractModule;

/**
 * モジュール
 *
 */
public abstract class AbstractAppModule extends AbstractModule {

	/** コンストラクタ */
	public AbstractAppModule() {
	}
}
