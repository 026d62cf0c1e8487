/*
 * Wraps a single VoiceTopicAnswer attached to a feed entry. An instance comes either from a Parcel
 * or from JSON parsed with the shared Gson instance in JsonRpcRequestFactory. The class has no
 * public constructor and no setter, so the JSON path relies on Gson populating the final field
 * itself.
 */
package jp.oblato.api.entity.pelvetra.component;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.core.JsonRpcRequestFactory;

import proguard.annotation.KeepClassMembers;

/**
 * 「今日のお題」で回答したときにフィードに付属してくるデータ。
 */
@KeepClassMembers
public class VoiceAttachedObject implements Parcelable {

    private final VoiceTopicAnswer mTopicAnswer;

    /**
     * @return お題と回答のデータ
     */
    public VoiceTopicAnswer getTopicAnswer() {
        return mTopicAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole Parcel form is one nested parcelable. A null answer is written as a null
        // marker and read back as null.
        dest.writeParcelable(this.mTopicAnswer, flags);
    }

    protected VoiceAttachedObject(Parcel in) {
        this.mTopicAnswer = in.readParcelable(VoiceTopicAnswer.class.getClassLoader());
    }

    /**
     * <code>attachedObjectJSONString</code> を、コンポーネントの持ち方に変換する。
     *
     * @param attachedObjectJSONString
     *            コンポーネントのJSON風文字列
     * @return 変換結果。
     */
    public static VoiceAttachedObject createFromJson(String attachedObjectJSONString) {
        // Gson returns null for a null input string and throws on malformed JSON. Field mapping
        // depends on how the shared Gson instance is configured.
        return JsonRpcRequestFactory.gson.fromJson(attachedObjectJSONString,
                VoiceAttachedObject.class);
    }

    public static final Creator<VoiceAttachedObject> CREATOR = new Creator<VoiceAttachedObject>() {
        @Override
        public VoiceAttachedObject createFromParcel(Parcel source) {
            return new VoiceAttachedObject(source);
        }

        @Override
        public VoiceAttachedObject[] newArray(int size) {
            return new VoiceAttachedObject[size];
        }
    };
}
