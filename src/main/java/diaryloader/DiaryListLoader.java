/*
 * Loads, in the background, one member's diary feed, the set of years it covers and the viewer's
 * user property, and returns them together in one LoaderResult. The feed is fetched first and
 * grouped by year; the user property is requested only if that succeeds. Any exception from either
 * step is stored in the result instead of being thrown, and both clients are closed in every case.
 */
package diaryloader;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import fileutil.IoUtils;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.DiaryApiClient;
import jp.oblato.api.client.FeedApiClient;
import jp.oblato.api.client.UserPropertyClient;
import jp.oblato.api.entity.MixiUserProperty;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;
import jp.oblato.api.entity.pelvetra.MixiFeedList;

/**
 * Loads a member's diaries for the diary list: the years that have diaries (true for each), the
 * diaries newest first, and the viewer's user property (premium or not).
 */
public final class DiaryListLoader
        extends BaseLoader<LoaderResult<Pair<Pair<SparseBooleanArray, List<MixiDiaryEntity>>, MixiUserProperty>>> {

    /**
     * Returned unchanged as the result's extras, so the caller can tell which request a result
     * belongs to.
     */
    private final Bundle args;
    private final String memberId;
    private final String viewerId;

    public DiaryListLoader(Context context, Bundle args, String memberId, String viewerId) {
        super(context);
        this.args = args;
        this.memberId = memberId;
        this.viewerId = viewerId;
    }

    @Override
    public LoaderResult<Pair<Pair<SparseBooleanArray, List<MixiDiaryEntity>>, MixiUserProperty>> loadInBackground() {
        final LoaderResult<Pair<Pair<SparseBooleanArray, List<MixiDiaryEntity>>, MixiUserProperty>> result =
                new LoaderResult<>();
        result.setExtras(args);
        FeedApiClient feedClient = null;
        UserPropertyClient propertyClient = null;
        try {
            feedClient = FeedApiClient.create(getContext());
            final FeedApiClient.FeedQuery query = new FeedApiClient.FeedQuery();
            query.setOwnerId(memberId);
            // Without a viewer ID, the query carries only the owner.
            if (viewerId != null) {
                query.setViewerId(viewerId);
            }
            final MixiFeedList<MixiDiaryEntity> feed = feedClient.find(ResourceType.DIARY, query);
            // A missing feed or list becomes an empty list; the copy keeps the result apart from
            // the feed object.
            final List<MixiDiaryEntity> diaries = feed != null && feed.getList() != null
                    ? new ArrayList<>(feed.getList()) : new ArrayList<>();
            final SparseArray<ArrayList<MixiDiaryEntity>> years = DiaryApiClient.groupByYear(diaries);
            final SparseBooleanArray valid = new SparseBooleanArray();
            // Every key that groupByYear returns is marked true; for example, if the diaries fall
            // in two years, valid holds those two keys, each mapped to true. Years with no diaries
            // are absent, not false.
            for (int i = 0; i < years.size(); i++) {
                valid.put(years.keyAt(i), true);
            }
            propertyClient = UserPropertyClient.create(getContext());
            result.setData(new Pair<>(new Pair<>(valid, diaries), propertyClient.getUserProperty()));
        } catch (Exception e) {
            result.setException(e);
        } finally {
            // Both clients are closed whether the load succeeded or not; the property client is
            // still null if the feed step failed.
            IoUtils.closeQuietly(feedClient);
            IoUtils.closeQuietly(propertyClient);
        }
        return result;
    }
}
