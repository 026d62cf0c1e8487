/*
 * Gives Gson the runtime Type of BbsComment.BbsCommentCollection, which
 * CommentApiClient.parseCommentCollection uses.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.BbsComment;

class BbsCommentCollectionType extends TypeToken<BbsComment.BbsCommentCollection> {
    BbsCommentCollectionType() {
        super();
    }
}
