package jp.oblato.android.app.community.model;

import android.util.SparseArray;

import jp.oblato.android.app.community.entity.CommunityAdInfo;

/**
 * 掲示板コメント一覧のインフィード広告の位置を決める. Ads are keyed by the comment number they follow:
 * one every 20 comments counted from the starting comment, at most 3. A start of 0 (reading from the
 * top) is a first visit, any other a revisit.
 */
public final class CommunityAdInfoFactory {

    private static final int INTERVAL = 20;

    private static final int MAX_ADS = 3;

    private CommunityAdInfoFactory() {
    }

    public static SparseArray<CommunityAdInfo> create(int startCommentNumber, int totalRows) {
        SparseArray<CommunityAdInfo> adInfos = new SparseArray<>();
        CommunityAdInfo.VisitType visitType = startCommentNumber > 0 ? CommunityAdInfo.VisitType.REVISIT
                : CommunityAdInfo.VisitType.FIRST;
        int position = 1;
        for (int number = startCommentNumber + INTERVAL; number <= totalRows && position <= MAX_ADS;
                number += INTERVAL) {
            adInfos.put(number, new CommunityAdInfo(visitType, position));
            position++;
        }
        return adInfos;
    }
}
