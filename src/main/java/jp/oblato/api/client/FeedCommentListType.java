package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import jp.oblato.api.entity.MixiFeedEntityComment;

/**
 * Keeps MixiFeedEntityComment as the list element type for Gson despite erasure.
 */
class FeedCommentListType extends TypeToken<List<MixiFeedEntityComment>> {
}
