/*
 * Holds a creation time as a long and a message id, both stored in MessageTimelinePositionCore;
 * this class adds only the constructors and the Creator used for unparceling.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.MessageTimelinePositionCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiMessageTimelinePosition extends MessageTimelinePositionCore implements Parcelable {
    public MixiMessageTimelinePosition() {
        // NOP
    }

    public MixiMessageTimelinePosition(long createdAt, String messageId) {
        super(createdAt, messageId);
    }

    /**
     * Relies entirely on the superclass to read back the fields it wrote.
     */
    public MixiMessageTimelinePosition(Parcel in) {
        super(in);
    }

    public static final Creator<MixiMessageTimelinePosition> CREATOR = new Creator<MixiMessageTimelinePosition>() {
        @Override
        public MixiMessageTimelinePosition createFromParcel(Parcel source) {
            return new MixiMessageTimelinePosition(source);
        }

        @Override
        public MixiMessageTimelinePosition[] newArray(int size) {
            return new MixiMessageTimelinePosition[size];
        }
    };
}
