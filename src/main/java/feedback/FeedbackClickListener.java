/*
 * Click handler that stores the arguments of a finished feedback operation and, on click, passes
 * them to restartFeedbackLoader, which inverts the create flag and starts the reverse operation
 * for the same resource.
 */
package feedback;

import android.view.View;

public final class FeedbackClickListener implements View.OnClickListener {
    public final FeedbackController.LoaderCallbacks callbacks;
    public final String ownerDisplayName;
    public final String ownerId;
    public final String resourceId;
    /**
     * Flag of the operation that just finished; restartFeedbackLoader flips it, so true here leads
     * to a delete.
     */
    public final boolean isCreate;

    public FeedbackClickListener(
            FeedbackController.LoaderCallbacks callbacks,
            String ownerDisplayName,
            String ownerId,
            String resourceId,
            boolean isCreate
    ) {
        this.callbacks = callbacks;
        this.ownerDisplayName = ownerDisplayName;
        this.ownerId = ownerId;
        this.resourceId = resourceId;
        this.isCreate = isCreate;
    }

    @Override
    public final void onClick(View view) {
        FeedbackController.LoaderCallbacks.restartFeedbackLoader(
                this.callbacks,
                this.ownerDisplayName,
                this.ownerId,
                this.resourceId,
                this.isCreate
        );
    }
}
