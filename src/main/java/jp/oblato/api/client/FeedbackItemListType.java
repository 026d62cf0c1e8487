/*
 * Captures List<MixiFeedbackCollection.Item> as a runtime Type for decoding feedback lists.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;

class FeedbackItemListType extends TypeToken<List<MixiFeedbackCollection.Item>> {
}
