package animator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the entry detail lists (entry header, comments, footer).
 */
public class CommentItemAnimator extends DefaultItemAnimator {

    /**
     * A changed row (a new comment count, a favorite toggled) is rebound in its own holder, so the
     * entry header and its images do not cross-fade on every refresh.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        return true;
    }
}
