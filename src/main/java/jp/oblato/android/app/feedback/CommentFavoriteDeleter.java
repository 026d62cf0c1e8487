/*
 * Holds no members; giving a target type an instance is what enables its remove-favorite button.
 */
package jp.oblato.android.app.feedback;

public class CommentFavoriteDeleter implements FeedbackTypes {
}
