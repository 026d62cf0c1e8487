/*
 * Supplies an empty adapter row that inflates a dummy layout and binds no entry data of its own.
 */
package app.community.feeddetail;

import android.view.View;

import app.feed.view.AdapterItem;

import jp.oblato.android.R;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

/**
 * レイアウト用の空のアイテム.
 */
public class PlaceholderFeedItem extends AdapterItem<MixiTypeFeedDetailApiEntry>
{
    @Override
    protected final int getLayoutResId()
    {
        return R.layout.item_controller_dummy;
    }

    @Override
    protected final ItemViewHolder createHolder(View rootView)
    {
        // The holder adds nothing to the base ItemViewHolder, so no views are looked up.
        return new PlaceholderViewHolder(rootView);
    }

    /**
     * The holder class is private and final because it exists only to satisfy createHolder's
     * return type.
     */
    private static final class PlaceholderViewHolder extends ItemViewHolder
    {
        public PlaceholderViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
