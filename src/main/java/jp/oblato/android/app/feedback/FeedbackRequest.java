/*
 * Mutable holder of the fields a feedback loader reads to locate and page a target.
 */
package jp.oblato.android.app.feedback;

import android.os.Parcelable;

public class FeedbackRequest {
    public String title;
    public Parcelable target;
    public String resourceId;
    public String cursor;
    public String viewerId;
}
