/*
 * Captures BbsInfo.Collection as a runtime Type for Gson through a TypeToken subclass.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.BbsInfo;

class BbsInfoCollectionSetType extends TypeToken<BbsInfo.Collection> {
    BbsInfoCollectionSetType() {
        super();
    }
}
