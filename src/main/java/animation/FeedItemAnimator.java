package animation;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the feed lists. Rows that only change in place are rebound without the
 * cross-fade, so a refreshed comment row does not flicker; adds, moves and removals animate.
 */
public class FeedItemAnimator extends DefaultItemAnimator {

    public FeedItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
