/*
 * Namespace interface holding an empty FeedbackOptions marker interface.
 */
package jp.oblato.android.app.feedback;

public interface FeedbackTypes {
    interface FeedbackOptions {

    }
}
