/*
 * Feeds the home screen's drawer menu to a RecyclerView from one flat list of menu items of mixed
 * kinds. Each item reports a view type, which selects a renderer class from a static table. One
 * renderer instance per view type is created through the context-scoped injector, then reused to
 * create and bind every row of that type. Public update methods find rows by exact item class,
 * change the list or the item in place, and send the narrowest change notification. The recently
 * used section is the run of items after the first category header; it is swapped wholesale and
 * relabelled according to whether any entries exist.
 */
package app.drawer;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.drawer.renderer.AccountGroupInfoRenderer;
import app.drawer.renderer.CategoryHeaderRenderer;
import app.drawer.renderer.ExpandTriggerRenderer;
import app.drawer.renderer.LoginStatusRenderer;
import app.drawer.renderer.MyselfInfoRenderer;
import app.drawer.renderer.PlainMenuItemRenderer;
import app.drawer.renderer.RecentlyUsedRenderer;
import app.drawer.renderer.SimpleMenuRenderer;
import app.feed.view.AdapterItem;
import app.inject.RoboInjectors;
import app.myself.MyselfProvider;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.home.drawer.entity.HomeDrawerMenuListItem;
import jp.oblato.android.app.home.drawer.entity.LoginStatusItem;
import jp.oblato.android.app.home.drawer.entity.MenuItemCategoryHeader;
import jp.oblato.android.app.home.drawer.entity.MyselfInfoItem;
import jp.oblato.android.app.home.drawer.entity.RecentlyUsedMenuItem;
import jp.oblato.android.app.home.drawer.entity.SimpleMenuItem;
import jp.oblato.api.entity.MixiLoginStatus;
import jp.oblato.api.entity.RecentlyUsedItemEntity;
import jp.oblato.api.entity.person.MixiPersonProfile;

import roboguice.inject.ContextSingleton;

/**
 * ホーム画面・アプリメニューのアダプタ
 */
@ContextSingleton
public class HomeDrawerAdapter extends RecyclerView.Adapter
{
    /**
     * Maps each drawer view type id to the renderer class that draws it; getItemViewType returns
     * these ids, so every item's view type has to appear here.
     */
    @SuppressWarnings({"unchecked"})
    private static final SparseArray<Class<? extends AdapterItem>> viewTypeRenderers =
            new SparseArray();

    static {
        viewTypeRenderers.put(R.id.view_type_home_drawer_menu_myself_info, MyselfInfoRenderer.class);
        viewTypeRenderers.put(R.id.view_type_home_drawer_account_group_info, AccountGroupInfoRenderer.class);
        viewTypeRenderers.put(R.id.view_type_home_drawer_login_status, LoginStatusRenderer.class);
        viewTypeRenderers.put(R.id.view_type_home_drawer_simple_menu_item, SimpleMenuRenderer.class);
        viewTypeRenderers.put(R.id.view_type_home_drawer_category, CategoryHeaderRenderer.class);
        viewTypeRenderers.put(R.id.view_type_home_drawer_recently_used_placeholder, PlainMenuItemRenderer.class);
        viewTypeRenderers.put(R.id.view_type_home_drawer_recently_used_item, RecentlyUsedRenderer.class);
        viewTypeRenderers.put(R.id.view_type_home_drawer_expand_trigger, ExpandTriggerRenderer.class);
    }

    /**
     * Injected context, used to pick the scoped injector that builds renderers.
     */
    @Inject
    private Context mContext;
    /**
     * Receives the profile passed to updateMyselfProfile.
     */
    @Inject
    private MyselfProvider mMyselfHelper;
    /**
     * One renderer per view type, created on first use and shared by all rows of that type.
     */
    private final SparseArray<AdapterItem<HomeDrawerMenuListItem>> rendererCache =
            new SparseArray<>();
    /**
     * Backing list for all rows. Its positions are adapter positions, so every structural change
     * below is followed by the matching notify call.
     */
    private final ArrayList<HomeDrawerMenuListItem> items = new ArrayList<>();

    /**
     * Payloads are ignored and the row is fully rebound. After binding, a my-self row whose item
     * carries account group info has its toggle shown; the cast relies on that renderer only ever
     * being paired with MyselfInfoItem rows.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position,
            final List payloads) {
        final AdapterItem.ItemViewHolder holder =
                (AdapterItem.ItemViewHolder)viewHolder;
        final AdapterItem<HomeDrawerMenuListItem> renderer = getRenderer(holder.getItemViewType());
        renderer.bindItem(position, holder, items.get(position));
        if ((renderer instanceof MyselfInfoRenderer) &&
                ((MyselfInfoItem)items.get(position)).getAccountGroupInfo() != null) {
            ((MyselfInfoRenderer)renderer).getHolder().showToggle();
        }
    }

    /**
     * Looks up the renderer class for the view type and has the injector scoped to mContext create
     * it. The result is cached, so later calls with the same type return the same instance.
     */
    private AdapterItem<HomeDrawerMenuListItem> getRenderer(final int viewType) {
        AdapterItem<HomeDrawerMenuListItem> renderer = rendererCache.get(viewType);
        if (renderer == null) {
            renderer = RoboInjectors.getScopedInjector(mContext).getInstance(
                    viewTypeRenderers.get(viewType));
            rendererCache.put(viewType, renderer);
        }
        return renderer;
    }

    /**
     * セクションのリストを入れ替える
     * @param newItems 置き換える後のリスト
     */
    private void replaceSectionItems(final ArrayList<HomeDrawerMenuListItem> newItems) {
        // 更新対象カテゴリ顕現以下のセクションのアイテムを入れ替える
        final int index = indexOfItemType(MenuItemCategoryHeader.class);
        // Without a category header there is no section to replace, so the list stays as it is.
        if (index < 0) {
            return;
        }

        // Removing at the fixed index i shifts the next item into place, so i never advances and
        // only the counter grows. For example, with the header at 3 and another header at 7, the
        // items at 4, 5 and 6 are removed, removeCount ends at 3, and removal is notified for
        // positions 4 to 6. If no later header exists, removal runs to the end of the list.
        int removeCount = 0;
        // カテゴリヘッダー、他カテゴリが出現するまでを置き換え
        for (int i = index + 1;
                items.size() > i && !items.get(i).getClass().equals(
                        MenuItemCategoryHeader.class); ++removeCount) {
            items.remove(i);
        }
        // 削除された項目のイベント
        notifyItemRangeRemoved(index + 1, removeCount);
        // アイテムを新しいリストから追加
        items.addAll(index + 1, newItems);
        // The new items take the removed ones' place directly after the header, and are notified
        // as a range starting at index + 1.
        notifyItemRangeInserted(index + 1, newItems.size());
    }

    /**
     * ログインステータスのアイテムを差し替え
     *
     * @param loginMessage 表示用ログイン状態メッセージ
     */
    public final void updateLoginMessage(final String loginMessage) {
        // Only the first login status item is updated; if none exists, the call does nothing.
        final int loginStatusIndex = indexOfItemType(LoginStatusItem.class);

        if (loginStatusIndex < 0) {
            return;
        }

        final LoginStatusItem loginStatusItem = (LoginStatusItem)items.get(loginStatusIndex);
        // 現在のメッセージと一致しない場合に限り更新・通知する。
        if (!(null != loginStatusItem.getLoginStatus().getLoginContinuationMessage() &&
                loginStatusItem.getLoginStatus().getLoginContinuationMessage().equals(
                        loginMessage))) {
            // A fresh status object replaces the old one. Messages compare by equals, so a current
            // null message is always replaced, and a null argument replaces any current message.
            loginStatusItem.setLoginStatus(new MixiLoginStatus(loginMessage));
            notifyItemChanged(loginStatusIndex);
        }
    }

    /**
     * 最近使った項目を設定する
     * @param entries 設定する項目リスト
     */
    public final void setRecentlyUsedItems(final List<RecentlyUsedItemEntity> entries) {
        // With no entries, the section is filled with two fallback menu items that open search
        // pages, each with its own event name, and the header switches to the empty-state label.
        if (entries.isEmpty()) {
            final ArrayList<HomeDrawerMenuListItem> newItems = new ArrayList<>();
            newItems.add(new SimpleMenuItem(R.drawable.ic_drawer_search_game,
                    R.string.home_navigation_drawer_recently_used_alter_text_game,
                    new SimpleMenuItem.MenuItemOpenUrlAction(
                            "event_drawer_recent_used_items_substitute_game_click",
                            "https://sns.example/search_game.pl")));
            newItems.add(new SimpleMenuItem(R.drawable.ic_drawer_search_community,
                    R.string.home_navigation_drawer_recently_used_alter_text_community,
                    new SimpleMenuItem.MenuItemOpenUrlAction(
                            "event_drawer_recent_used_items_substitute_community_click",
                            "https://sns.example/search_community.pl")));

            replaceSectionItems(newItems);

            final int index = indexOfItemType(MenuItemCategoryHeader.class);
            if (index >= 0) {
                final MenuItemCategoryHeader categoryHeader =
                        (MenuItemCategoryHeader)items.get(index);
                // The header is changed and notified only when its label differs, so repeated
                // calls in the same state do not re-render it.
                if (categoryHeader.getCategory() != R.string.home_navigation_drawer_category_recent_used_items_empty) {
                    categoryHeader.setCategory(R.string.home_navigation_drawer_category_recent_used_items_empty);
                    notifyItemChanged(index);
                }
            }
        }
        else {
            // Each entry becomes one RecentlyUsedMenuItem, in the same order.
            final ArrayList<HomeDrawerMenuListItem> newItems = new ArrayList<>(entries.size());
            for (final RecentlyUsedItemEntity entry : entries) {
                newItems.add(new RecentlyUsedMenuItem(entry));
            }
            replaceSectionItems(newItems);

            final int index = indexOfItemType(MenuItemCategoryHeader.class);
            if (index >= 0) {
                final MenuItemCategoryHeader categoryHeader =
                        (MenuItemCategoryHeader)items.get(index);
                // Same check as in the empty case, but switching to the non-empty label.
                if (categoryHeader.getCategory() != R.string.home_navigation_drawer_category_recent_used_items) {
                    categoryHeader.setCategory(R.string.home_navigation_drawer_category_recent_used_items);
                    notifyItemChanged(index);
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(final int position) {
        // The item's view type is also the key into viewTypeRenderers.
        return items.get(position).getViewType();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AdapterItem.ItemViewHolder viewHolder =
                (AdapterItem.ItemViewHolder)holder;
        final AdapterItem<HomeDrawerMenuListItem> renderer = getRenderer(viewHolder.getItemViewType());
        renderer.bindItem(position, viewHolder, items.get(position));

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
            final int viewType) {
        // The renderer for this type, created on the type's first appearance, builds the holder.
        return getRenderer(viewType).createViewHolder(parent);
    }

    /**
     * Matches the exact runtime class with equals, so subclasses do not match; returns the first
     * match or -1.
     */
    public final int indexOfItemType(final Class<? extends HomeDrawerMenuListItem> itemType) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getClass().equals(itemType)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 自分のプロフィール情報を取得する
     *
     * @return 自分のプロフィール情報
     */
    public final HomeDrawerMenuListItem getMyselfInfoItem() {
        // Returns null when the list has no my-self row.
        final int index = indexOfItemType(MyselfInfoItem.class);
        if (index < 0) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Returns the live list itself; a caller that changes it must send the matching notify call.
     */
    public final ArrayList<HomeDrawerMenuListItem> getItems() {
        return items;
    }

    /**
     * プロフィールの情報を設定する
     *
     * @param profile 引き渡すプロフィール情報
     */
    public final void updateMyselfProfile(final MixiPersonProfile profile) {
        // The profile goes to the MyselfProvider rather than into the item, and the row is only
        // rebound by notifyItemChanged. When there is no my-self row, the provider is not updated
        // either.
        final int index = indexOfItemType(MyselfInfoItem.class);
        if (index < 0) {
            return;
        }

        mMyselfHelper.setProfile(profile);
        notifyItemChanged(index);
    }
}
