/*
 * Works out where ads go in a community list and pairs each chosen position with a
 * CommunityAdInfo. A first build (lastUsablePosition 0) uses forwardOffsets as absolute positions
 * marked FIRST, while a refill adds backwardOffsets to lastUsablePosition and marks the results
 * REVISIT. In both cases a position is kept only if it lies from 5 to lastPosition - 5, and
 * relativePosition gives its rank within the offset array it came from.
 */
package app.community2;

import android.util.Log;
import android.util.SparseArray;

import jp.oblato.android.app.community.entity.CommunityAdInfo;

/**
 * コミュニティの広告を差し込むpositionを組み立てる
 */
public class CommunityAdFactory {
    private static final String TAG = CommunityAdFactory.class.getSimpleName();

    /**
     * Used as absolute positions in the first build, where relativePosition ranks them 1 to 4;
     * with lastPosition 25 only 10 and 20 pass the bounds check.
     */
    static int[] forwardOffsets = {10, 20, 30, 40};
    static int[] backwardOffsets = {-10, 0, 10, 20};

    /**
     * 広告を差し込むpositionと広告情報の対応を返す
     *
     * @param lastUsablePosition 0なら初回の配置、それ以外は基準となるposition
     * @param lastPosition       末尾のposition
     * @return positionをキーとした広告情報
     */
    public static SparseArray<CommunityAdInfo> buildAdsByPosition(int lastUsablePosition, int lastPosition) {
        SparseArray<CommunityAdInfo> positionAdsMap = new SparseArray<>();
        // Zero always selects the first build, so a refill can never be anchored at position 0.
        if (lastUsablePosition == 0) {
            // initial forward ads build
            for (final int position : forwardOffsets) {
                // restrict min/max spacer pos
                if (5 <= position && position <= (lastPosition - 5)) {
                    positionAdsMap.put(
                        position,
                        new CommunityAdInfo(
                            CommunityAdInfo.VisitType.FIRST,
                            relativePosition(position, forwardOffsets))
                    );
                }
            }
        } else {
            // backward ads refill
            for (int offset : backwardOffsets) {
                // Example: lastUsablePosition 30 and lastPosition 50 give 20, 30, 40 and 50; 50 is
                // above 45 and is dropped, leaving 20 ranked -1, 30 ranked 1 and 40 ranked 2.
                int position = lastUsablePosition + offset;
                // restrict min/max spacer pos
                if (5 <= position && position <= (lastPosition - 5)) {
                    positionAdsMap.put(
                        position,
                        new CommunityAdInfo(
                            CommunityAdInfo.VisitType.REVISIT,
                            relativePosition(offset, backwardOffsets))
                    );
                }
            }
        }
        return positionAdsMap;
    }

    /**
     * 与えられたoffsetのrelative positionを返す
     * 0はないものとして、正の数は1スタートの正の整数で、負の数は-1スタートの負の整数で表される
     *
     * @param offset offsetsに含まれるoffset
     * @return relative position
     */
    static int relativePosition(int offset, int[] offsets) {
        // Non-negative offsets are ranked by counting only non-negative entries from the start,
        // and negative offsets by counting only negative entries from the end, so in
        // backwardOffsets 0, 10 and 20 rank 1, 2 and 3 and -10 ranks -1. An offset missing from
        // the array logs an error and yields 0.
        if (offset >= 0) {
            int relativePos = 1;
            for (int i : offsets) {
                if (i < 0) {
                    continue;
                }
                if (i == offset) {
                    return relativePos;
                }
                relativePos += 1;
            }
        } else {
            // count from last
            int relativePos = -1;
            for (int i = offsets.length - 1; i >= 0; i--) {
                if (offsets[i] >= 0) {
                    continue;
                }
                if (offsets[i] == offset) {
                    return relativePos;
                }
                relativePos -= 1;
            }
        }
        Log.e(TAG, "invalid relativePosition request");
        return 0;
    }
}
