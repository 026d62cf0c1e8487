/*
 * Subclasses TypeToken so that Gson can be given the runtime Type of MixiFeedbackListEntity.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiFeedbackListEntity;

class FeedbackListType extends TypeToken<MixiFeedbackListEntity> {
    FeedbackListType() {
        super();
    }
}
