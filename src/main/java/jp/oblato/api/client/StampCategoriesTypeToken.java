package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.message.MixiFindStampCategories;

/**
 * スタンプカテゴリの取得
 */
class StampCategoriesTypeToken extends TypeToken<MixiFindStampCategories> {
}
