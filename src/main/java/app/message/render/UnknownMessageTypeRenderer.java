/*
 * Renders messages of a type no other renderer handles, using a fixed layout with no per-item
 * data.
 */
package app.message.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import javax.inject.Inject;

import app.feed.view.ItemRenderer;
import app.feed.view.ViewAttacher;
import jp.oblato.android.R;
import jp.oblato.api.entity.message.MixiMessageV2;

public class UnknownMessageTypeRenderer extends ItemRenderer<MixiMessageV2> {

    @Inject
    public UnknownMessageTypeRenderer(final Context context) {
        // Passes PlaceholderViewHolder as the holder class and inflates from the given context.
        super(PlaceholderViewHolder.class, LayoutInflater.from(context));
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.message_rendering_unknonw;
    }

    @Override
    protected final String getRenderName() {
        return "UnknownMessageTypeRenderer";
    }

    /**
     * attachView captures no views, so the layout is shown as it is for every message.
     */
    public static class PlaceholderViewHolder implements ViewAttacher {
        @Override
        public final void attachView(@NonNull final View view) {
        }
    }

}
