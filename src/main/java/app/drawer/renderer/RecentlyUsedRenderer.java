/*
 * Renders a recently used entry as an icon and an emoji-aware label, and opens the entry's link
 * when the row is tapped. createHolder attaches a RecentlyUsedClickListener that calls back into
 * onItemClick. bindItem stores the entry on the holder, so a click resolves the URL of the row
 * currently shown.
 */
package app.drawer.renderer;

import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import app.emoji.HtmlEmojiParser;
import app.feed.view.AdapterItem;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.home.community.CommunityLogoTransformation;
import jp.oblato.android.app.home.drawer.entity.HomeDrawerMenuListItem;
import jp.oblato.android.app.home.drawer.entity.RecentlyUsedMenuItem;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.RecentlyUsedItemEntity;

/**
 * 最近使用项目的渲染器。
 */
public class RecentlyUsedRenderer extends AdapterItem {
    /**
     * Loads entry icons with the community logo transformation.
     */
    @Inject
    private ImageViewLoader mImageLoader;

    @Override
    protected final int getLayoutResId() {
        return R.layout.listview_item_home_drawer_recentlyused;
    }

    @Override
    protected final ItemViewHolder createHolder(View view) {
        RecentlyUsedHolder h = new RecentlyUsedHolder(view);
        h.iconView = (ImageView) view.findViewById(R.id.icon);
        h.labelView = (TextView) view.findViewById(R.id.label);
        view.setOnClickListener(new RecentlyUsedClickListener(this, h));
        return h;
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder holder, Object entity) {
        // Delegates to bindItem, which casts the entity to RecentlyUsedMenuItem.
        this.bindItem(holder, (HomeDrawerMenuListItem) entity);
    }

    protected final void bindItem(ItemViewHolder h, HomeDrawerMenuListItem i) {
        HtmlEmojiParser parser = new HtmlEmojiParser(getContext2());
        RecentlyUsedMenuItem item = (RecentlyUsedMenuItem) i;
        RecentlyUsedHolder holder = (RecentlyUsedHolder) h;
        // Needed by openItemUrl; until the first bind, item is null.
        holder.item = item.getRecentlyUsedItem();
        ImageViewLoader.DisplayOptions options = mImageLoader.new DisplayOptions();
        options.setTransformation(new CommunityLogoTransformation(holder.iconView.getContext()));
        // The value of getImage is passed straight to the loader as the image source.
        options.load(holder.iconView, item.getRecentlyUsedItem().getImage());
        // HTML and emoji in the label are converted to a Spanned before display.
        Spanned spanned = parser.toSpanned(item.getRecentlyUsedItem().getLabel(), false);
        holder.labelView.setText(spanned);
    }

    public final void onItemClick(RecentlyUsedHolder h) {
        this.openItemUrl(h);
    }

    private void openItemUrl(RecentlyUsedHolder holder) {
        // The entry's resource value is parsed as the URI to open with the navigation-menu
        // referer.
        Uri uri = Uri.parse(holder.item.getResourceValue());
        if (!holder.item.isLaunchWebUrl()) {
            LinkOpener.openUrlWithReferer(getActivity(), uri, MixiAnalyticFrom.MAIN_ACTIVITY_NAVIMENU);
            return;
        }
        LinkOpener.openUrlWithReferer(getActivity(), uri, MixiAnalyticFrom.MAIN_ACTIVITY_NAVIMENU);
    }

    /**
     * Keeps the bound entry alongside the icon and label views.
     */
    static final class RecentlyUsedHolder extends ItemViewHolder {
        RecentlyUsedItemEntity item;
        ImageView iconView;
        TextView labelView;

        public RecentlyUsedHolder(View itemView) {
            super(itemView);
        }
    }
}
