package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.CommunityConvertedResourceId;

/**
 * {@link CommunityConvertedResourceId} の型情報を定義します。
 */
class ConvertedResourceIdTypeToken extends TypeToken<CommunityConvertedResourceId> {
}
