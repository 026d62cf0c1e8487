package feed.renderer;

import android.view.View;
import android.view.ViewGroup;

import app.feed.view.AdapterItem;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;

/**
 * Renders stream entries of a type the app does not know, and missing (null) entries, as an empty
 * row. Nothing is read from the entry, so a null entry is fine here.
 */
public class UnknownFeedRenderer extends AdapterItem<PelveTraFeedEntity> {

    /**
     * No layout: {@link #inflateView} builds an empty view.
     */
    @Override
    protected final int getLayoutResId() {
        return 0;
    }

    @Override
    protected final View inflateView(ViewGroup parent, int layoutResId) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    @Override
    protected final ItemViewHolder createHolder(View view) {
        return new ItemViewHolder(view);
    }
}
