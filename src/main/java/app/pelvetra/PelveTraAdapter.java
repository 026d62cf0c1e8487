/*
 * Adapts a list of feed entities to a RecyclerView through FooterAdapter, optionally preceded by
 * one notification header row. Content positions are offset by headerCount, which is 1 when the
 * notification list is non-empty and 0 otherwise. The header row is created and bound by a
 * BlueReminderFragment fetched lazily from the scoped injector. Feed rows use a renderer chosen
 * from the type of the entity's object. Binding a feed row also reports its feed index to the
 * optional paging callback.
 */
package app.pelvetra;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.IntConsumer;

import app.feed.view.AdapterItem;
import app.footer.FooterAdapter;
import app.inject.RoboInjectors;
import app.notification.reminder.BlueReminderFragment;
import jp.oblato.android.R;
import jp.oblato.android.app.notification.entity.ReminderSetting;
import jp.oblato.android.pelvetra.renderer.PelveTraRenderers;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;

/**
 * Main feed stream 用の RecyclerView.Adapter
 */
public class PelveTraAdapter extends FooterAdapter {

    private final Context appContext;
    private final PelveTraRenderers renderers;
    private final List<PelveTraFeedEntity> feedEntities;
    private final IntConsumer pagingCallback;
    /**
     * Held by reference, so a change in its emptiness between calls shifts every feed position by
     * one.
     */
    private final List<ReminderSetting> notifications;
    /**
     * Created on first need by either createContentViewHolder or bindItem and then reused by both,
     * so one instance serves every header row.
     */
    private BlueReminderFragment headerRenderer;

    public PelveTraAdapter(Context appContext,
                               List<ReminderSetting> notificationInfos,
                               List<PelveTraFeedEntity> feedEntities,
                               RecyclerView recyclerView,
                               FooterAdapter.FooterClickListener callbackAdapter,
                               IntConsumer pagingCallback) {
        super(recyclerView, callbackAdapter, false);
        this.appContext = appContext;
        this.notifications = notificationInfos;
        this.feedEntities = feedEntities;
        this.renderers = new PelveTraRenderers();
        this.pagingCallback = pagingCallback;
    }

    /**
     * @return 通知エリアの要素数
     */
    public final int headerCount() {
        return !notifications.isEmpty() ? 1 : 0;
    }


    public void bindItem(AdapterItem.ItemViewHolder itemViewHolder, int position) {
        int viewType = itemViewHolder.getItemViewType();
        // 2131298201: 通知枠の ViewType
        if (viewType == R.id.view_type_pelvetra_home_blue_notification) {
            // 通知枠のイベント
            if (headerRenderer == null) {
                headerRenderer = RoboInjectors.getScopedInjector(appContext).getInstance(BlueReminderFragment.class);
            }
            headerRenderer.bindItem(position, itemViewHolder, notifications);
            return;
        }

        // 通知枠 as ヘッダー開始位置からカウント
        int feedPosition = position - headerCount();
        // For example, with notifications present, adapter position 3 maps to feedEntities index
        // 2; without them it maps to index 3.
        PelveTraFeedEntity entity = feedEntities.get(feedPosition);
        // The renderer is looked up by the holder's view type, which getContentViewType derived
        // from the same entity's object.
        renderers.getRenderer(appContext, itemViewHolder.getItemViewType()).bindItem(position, itemViewHolder, entity);

        if (PelveTraAdapter.this.pagingCallback != null) {
            // The callback gets the feed index of the item just bound.
            PelveTraAdapter.this.pagingCallback.accept(position - headerCount());
        }
    }

    @Override
    public final int getContentItemCount() {
        // 通知枠をヘッダに含めているので、モデル数に含める
        return headerCount() + feedEntities.size();
    }

    /**
     * PelveTra の ViewType を返す
     *
     * @param index position
     */
    @Override
    public final int getContentViewType(int index) {
        // 同じヘッダは使い回す
        if (index < headerCount()) {
            return R.id.view_type_pelvetra_home_blue_notification;
        }

        // 表示対象のデータが入っているので、abstract の型をタイプで判別する
        int feedPosition = index - headerCount();
        PelveTraFeedEntity entity = feedEntities.get(feedPosition);
        // A null slot in the list is mapped to the UNKNOWN renderer's view type without reaching
        // identifyRenderer.
        if (entity == null) {
            return PelveTraRenderers.RendererIdentifier.UNKNOWN.getViewType();
        }

        PelveTraRenderers.RendererIdentifier renderer =
                PelveTraRenderers.RendererIdentifier.identifyRenderer(entity.getObject());
        return renderer.getViewType();
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Relies on every holder arriving here having come from createContentViewHolder, whose
        // branches only yield ItemViewHolder instances.
        bindItem((AdapterItem.ItemViewHolder) holder, position);
    }

    @Override
    public final RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        AdapterItem.ItemViewHolder viewHolder;
        // Must test the same view type id that getContentViewType returns for indexes below
        // headerCount, or the header row would be handed to a feed renderer.
        if (viewType == R.id.view_type_pelvetra_home_blue_notification) {
            if (headerRenderer == null) {
                headerRenderer = RoboInjectors.getScopedInjector(appContext).getInstance(BlueReminderFragment.class);
            }
            viewHolder = headerRenderer.createViewHolder(parent);
        } else {
            viewHolder = renderers.getRenderer(appContext, viewType).createViewHolder(parent);
        }
        return viewHolder;
    }



}
