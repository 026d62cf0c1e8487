/*
 * Contract for fetching one page of feedback members for a request; Paging carries the offset and
 * limit.
 */
package jp.oblato.android.app.feedback;

import android.content.Context;

import java.util.ArrayList;

public interface FeedbackLoader {
    ArrayList loadFeedbackMembers(Context context, FeedbackRequest target, Paging paging);

    public static class Paging {
        public int offset;
        public int limit;
    }
}
