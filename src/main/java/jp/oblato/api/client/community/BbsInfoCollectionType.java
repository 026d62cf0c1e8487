/*
 * Supplies Gson with the runtime Type of BbsInfo.Collection by subclassing TypeToken.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.BbsInfo;

class BbsInfoCollectionType extends TypeToken<BbsInfo.Collection> {
    BbsInfoCollectionType() {
        super();
    }
}
