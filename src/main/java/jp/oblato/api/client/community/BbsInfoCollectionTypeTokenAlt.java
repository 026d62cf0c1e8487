/*
 * Second BbsInfo.Collection TypeToken; CommunityResponseParser2 uses this one for board lists.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.BbsInfo;

class BbsInfoCollectionTypeTokenAlt extends TypeToken<BbsInfo.Collection> {
}
