/*
 * Adds no state or behavior of its own; both constructors defer to NewsEntryViewCore, passing the
 * full-size flag through when one is given.
 */
package jp.oblato.api.entity;

import android.os.Parcelable;

import jp.oblato.api.entity.core.NewsEntryViewCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiNewsEntryView extends NewsEntryViewCore implements Parcelable {

    public MixiNewsEntryView() {
    }

    public MixiNewsEntryView(boolean useFullSize) {
        super(useFullSize);
    }

}
