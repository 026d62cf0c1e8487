package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiProfileIntroduction;
import jp.oblato.api.entity.collection.MixiEntryList;

/**
 * {@code MixiEntryList<MixiProfileIntroduction>} の型情報。
 */
class ProfileIntroductionListType extends TypeToken<MixiEntryList<MixiProfileIntroduction>> {
}
