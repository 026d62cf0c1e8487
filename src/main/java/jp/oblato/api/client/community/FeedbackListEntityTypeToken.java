/*
 * TypeToken for MixiFeedbackListEntity, used by both feedback clients' parseFeedbackList.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiFeedbackListEntity;

class FeedbackListEntityTypeToken extends TypeToken<MixiFeedbackListEntity> {
}
