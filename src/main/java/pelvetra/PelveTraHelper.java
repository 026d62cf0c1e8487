/*
 * Wraps one PelveTraClient for paging through the timeline. performAction builds a query from the
 * cursor and the filter, picks either the general endpoint or the type-filtered one, and passes
 * the list to toCollection. The last item of that list becomes the cursor for the next call. close
 * releases the wrapped client.
 */
package pelvetra;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.app.home.pelvetra.entity.PelveTraFeedEntityCollection;
import jp.oblato.android.app.home.pelvetra.entity.PelveTraFilter;
import jp.oblato.api.client.PelveTraClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * タイムラインのローダーが使うクライアント。フィルタとページ送りの位置からタイムラインを取得する。
 */
public final class PelveTraHelper implements Closeable {
    private final PelveTraClient client;

    /**
     * Private: instances come only from createClient.
     */
    private PelveTraHelper(PelveTraClient client) {
        this.client = client;
    }

    /**
     * Each call builds a new API client, which the caller releases through close.
     */
    public static PelveTraHelper createClient(Context context) {
        return new PelveTraHelper(new PelveTraClient(MixiApiClientFactory.createDefault(context)));
    }

    /**
     * lastEntity が null なら先頭ページ、そうでなければその次のページを取得する。
     * フィルタが ALL の先頭ページだけがキャッシュされ、起動時に {@link #toCollection(List)} で表示される。
     *
     * @return 取得したフィードと、次ページの起点 (最後のエンティティ。空なら null)
     */
    public PelveTraFeedEntityCollection performAction(PelveTraFeedEntity lastEntity, PelveTraFilter filter)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        final PelveTraClient.TimelineQuery query = new PelveTraClient.TimelineQuery();
        // Without a cursor, the query carries no last entity and asks for the first page.
        if (lastEntity != null) {
            query.setLastEntity(lastEntity);
        }
        final List<PelveTraFeedEntity> feeds;
        // A null filter is treated the same as ALL.
        if (filter == null || filter == PelveTraFilter.ALL) {
            // The second argument is true only for the first page.
            feeds = client.findTimeline(query, lastEntity == null);
        } else {
            // Other filters send their entity type to the type endpoint, and no first-page flag is
            // passed.
            query.setObjectTypes(filter.getEntityType());
            feeds = client.findTimelineByObjectType(query);
        }
        return toCollection(feeds);
    }

    /**
     * フィードの一覧を、最後のエンティティを次ページの起点としたコレクションにする。
     */
    public static PelveTraFeedEntityCollection toCollection(List<PelveTraFeedEntity> feeds) {
        final PelveTraFeedEntityCollection collection = new PelveTraFeedEntityCollection();
        // Copying into a new ArrayList also turns a null list into an empty one.
        final ArrayList<PelveTraFeedEntity> list = feeds != null ? new ArrayList<>(feeds) : new ArrayList<>();
        collection.setFeeds(list);
        // Example: feeds A, B, C give cursor C. An empty page gives a null cursor, and
        // performAction treats null as a first-page request.
        collection.setEntity(list.isEmpty() ? null : list.get(list.size() - 1));
        return collection;
    }

    @Override
    public void close() {
        // Closes the wrapped PelveTraClient.
        client.close();
    }
}
