package jp.oblato.api.entity.message;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

/**
 * jp.oblato.message.stamp.findStamps の結果: あるカテゴリのスタンプ。
 */
@KeepClassMembers
public class MixiFindStamps {
    private List<MixiStamp> mStamps;

    public List<MixiStamp> getStamps() {
        // A reply without the member reads as no stamps.
        return mStamps != null ? mStamps : new ArrayList<MixiStamp>();
    }
}
