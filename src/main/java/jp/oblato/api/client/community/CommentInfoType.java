/*
 * Carries the Type of CommentApiClient.CommentLookupResult for parseCommentLookup's Gson call.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

class CommentInfoType extends TypeToken<CommentApiClient.CommentLookupResult> {
    CommentInfoType() {
        super();
    }
}
