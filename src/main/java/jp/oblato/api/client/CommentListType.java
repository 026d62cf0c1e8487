/*
 * Captures List of MixiCommentEntity as a full generic Type, for Gson to deserialize comment
 * lists.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

class CommentListType extends TypeToken<List<MixiCommentEntity>> {
}
