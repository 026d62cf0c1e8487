/*
 * Background loader that reads the cached timeline for the ALL filter only and turns it into a
 * collection with PelveTraHelper.toCollection.
 */
package loader;

import android.content.Context;

import java.util.List;

import jp.oblato.android.app.home.pelvetra.entity.PelveTraFilter;
import jp.oblato.api.client.PelveTraClient;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;

import app.api.loader.BaseLoader;
import pelvetra.PelveTraHelper;

/**
 * フィルタが ALL の場合のみソーシャルストリームを読み込むローダーです.
 */
public final class PelveTraFilterLoader extends BaseLoader {

    private final PelveTraFilter filter;

    public PelveTraFilterLoader(Context context, PelveTraFilter filter) {
        super(context);
        this.filter = filter;
    }

    @Override
    public Object loadInBackground() {
        // The result is null in two cases: any filter other than ALL, and no cached timeline, so
        // callers must handle null for both.
        if (filter == PelveTraFilter.ALL) {
            List<PelveTraFeedEntity> cached =
                    PelveTraClient.loadCachedTimeline(getContext());
            return cached != null ? PelveTraHelper.toCollection(cached) : null;
        }
        return null;
    }
}
