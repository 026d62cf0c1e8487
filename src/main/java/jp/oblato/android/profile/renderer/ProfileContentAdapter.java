/*
 * Drives the profile RecyclerView from a ProfileContentList. Each position's view type is the
 * ordinal of its item's ProfileRendererType, and ProfileRendererRegistry maps that ordinal and the
 * host activity to the renderer that both creates and binds the holder. A null item is treated as
 * FOOTER, so the type mapping must be the same when the holder is created and when it is bound.
 */
package jp.oblato.android.profile.renderer;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.view.AdapterItem;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileContentList;

public final class ProfileContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MixiProfileActivity activity;
    private final ProfileContentList contentList;
    private final ProfileRendererRegistry delegate = new ProfileRendererRegistry();

    public ProfileContentAdapter(MixiProfileActivity activity, final ProfileContentList contentList) {
        this.activity = activity;
        this.contentList = contentList;
    }

    @Override
    public final int getItemCount() {
        return contentList.getCount();
    }

    @Override
    public final int getItemViewType(int position) {
        ProfileContentItem item = contentList.getItem(position);
        // When getItem returns null, FOOTER's ordinal is used, which is 7 in the current
        // declaration order; reordering the enum changes every view type number.
        ProfileRendererType rendererType = (item != null) ? item.getRendererType() : ProfileRendererType.FOOTER;
        return rendererType.ordinal();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdapterItem.ItemViewHolder target = (AdapterItem.ItemViewHolder) holder;
        ProfileContentItem item = contentList.getItem(position);
        ProfileContentItem typeItem = contentList.getItem(position);
        // Recomputes the same type as getItemViewType so binding reaches the renderer that built
        // this holder; the item itself, possibly null for the footer, is passed on unchanged.
        ProfileRendererType rendererType = (typeItem != null) ? typeItem.getRendererType() : ProfileRendererType.FOOTER;
        delegate.getRenderer(activity, rendererType.ordinal()).bindItem(position, target, item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal produced by getItemViewType, which the registry turns back into
        // a renderer for this activity.
        return delegate.getRenderer(activity, viewType).createViewHolder(parent);
    }
}
