package jp.oblato.api.client;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;

/**
 * Helpers for the diary lists.
 */
public final class DiaryApiClient {

    private DiaryApiClient() {
    }

    /**
     * Groups diaries by the year they were posted in (local time), keeping their order within a
     * year. An empty or null list gives an empty array.
     */
    public static SparseArray<ArrayList<MixiDiaryEntity>> groupByYear(List<MixiDiaryEntity> diaries) {
        final SparseArray<ArrayList<MixiDiaryEntity>> years = new SparseArray<>();
        if (diaries == null) {
            return years;
        }
        final Calendar calendar = Calendar.getInstance();
        for (MixiDiaryEntity diary : diaries) {
            calendar.setTimeInMillis(diary.getObject().getPostedTime());
            final int year = calendar.get(Calendar.YEAR);
            ArrayList<MixiDiaryEntity> list = years.get(year);
            if (list == null) {
                list = new ArrayList<>();
                years.put(year, list);
            }
            list.add(diary);
        }
        return years;
    }
}
