package decoration;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws the list divider between the rows of a vertical introduction or wall list.
 */
public class IntroductionItemDecoration extends DividerItemDecoration {

    public IntroductionItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
