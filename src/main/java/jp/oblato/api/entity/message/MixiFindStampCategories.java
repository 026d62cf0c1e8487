/*
 * Holds a status string and an Info object, and Info exposes its category list through a getter
 * that guards against null.
 */
package jp.oblato.api.entity.message;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

/**
 * jp.oblato.message.stamp.findStampCategories の結果。status が "ok" のときだけ info が使える。
 */
@KeepClassMembers
public class MixiFindStampCategories {
    private String mStatus;
    private Info mInfo;

    public String getStatus() {
        return mStatus;
    }

    public Info getInfo() {
        return mInfo;
    }

    @KeepClassMembers
    public static class Info {
        private List<MixiStampCategory> mCategories;

        public List<MixiStampCategory> getCategories() {
            // When the list is absent, each call returns a new empty ArrayList. Adding to that
            // returned list stores nothing in this object.
            return mCategories != null ? mCategories : new ArrayList<MixiStampCategory>();
        }
    }
}
