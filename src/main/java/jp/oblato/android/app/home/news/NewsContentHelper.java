package jp.oblato.android.app.home.news;

import jp.oblato.android.common.helper.ContextHelper;
import roboguice.inject.ContextSingleton;

/**
 * ニュースタブコンテンツ管理
 */
@ContextSingleton
public class NewsContentHelper extends ContextHelper {
}
