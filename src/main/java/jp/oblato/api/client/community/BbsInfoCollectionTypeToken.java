/*
 * Gson TypeToken subclass whose getType() yields BbsInfo.Collection for deserialization.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.BbsInfo;

class BbsInfoCollectionTypeToken extends TypeToken<BbsInfo.Collection> {
}
