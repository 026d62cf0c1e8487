/*
 * Holds a target id and a message id in MoveToTrashCore, which also owns their parceling; this
 * class adds the constructors and the Creator used to unparcel it.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.MoveToTrashCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiMoveToTrash extends MoveToTrashCore implements Parcelable {
    public MixiMoveToTrash() {
        // NOP
    }

    /**
     * Arguments go to the superclass in target-then-message order. Both are strings, so swapping
     * them compiles unnoticed.
     */
    public MixiMoveToTrash(String targetId, String messageId) {
        super(targetId, messageId);
    }

    public MixiMoveToTrash(Parcel in) {
        super(in);
    }

    public static final Creator<MixiMoveToTrash> CREATOR = new Creator<MixiMoveToTrash>() {
        @Override
        public MixiMoveToTrash createFromParcel(Parcel source) {
            return new MixiMoveToTrash(source);
        }

        @Override
        public MixiMoveToTrash[] newArray(int size) {
            return new MixiMoveToTrash[size];
        }
    };
}
