package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiProfileJoinedCommunity;
import jp.oblato.api.entity.collection.MixiEntryCollection2;

/**
 * {@code MixiEntryCollection2<MixiProfileJoinedCommunity>} の型情報。
 */
class MixiProfileJoinedCommunityListType extends TypeToken<MixiEntryCollection2<MixiProfileJoinedCommunity>> {
}
