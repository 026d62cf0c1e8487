/*
 * Pairs a VoiceTopic with the answer string given for it. Both fields are final and are assigned
 * only by the Parcel constructor, which reads the topic then the answer, as writeToParcel writes
 * them. VoiceAttachedObject holds one of these.
 */
package jp.oblato.api.entity.pelvetra.component;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * 「今日のお題」に回答したときに生成されるデータ。
 */
@KeepClassMembers
public class VoiceTopicAnswer implements Parcelable {

    private final VoiceTopic mTopic;

    private final String mAnswer;

    /**
     * @return 回答文字列
     */
    public String getAnswer() {
        return mAnswer;
    }

    /**
     * @return お題のデータ
     */
    public VoiceTopic getTopic() {
        return mTopic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The topic is written first as a nested parcelable, then the answer; reversing only one
        // side would break the read.
        dest.writeParcelable(mTopic, flags);
        dest.writeString(mAnswer);
    }

    protected VoiceTopicAnswer(Parcel in) {
        // VoiceTopic's class loader lets the platform locate its CREATOR; a null topic written
        // earlier comes back null.
        this.mTopic = in.readParcelable(VoiceTopic.class.getClassLoader());
        this.mAnswer = in.readString();
    }

    public static final Creator<VoiceTopicAnswer> CREATOR = new Creator<VoiceTopicAnswer>() {
        @Override
        public VoiceTopicAnswer createFromParcel(Parcel source) {
            return new VoiceTopicAnswer(source);
        }

        @Override
        public VoiceTopicAnswer[] newArray(int size) {
            return new VoiceTopicAnswer[size];
        }
    };
}
